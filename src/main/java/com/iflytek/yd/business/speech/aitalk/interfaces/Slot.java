package com.iflytek.yd.business.speech.aitalk.interfaces;

/**
 * One slot of an offline recognition result: its name, confidence and the items that filled it
 * (ids and texts, best first).
 */
public class Slot {
    public String mSlotName;
    public int mItemCount;
    public int[] mItemIds;
    public String[] mItemTexts;
    public int mConfidence;

    public Slot(String slotName, int itemCount, int[] itemIds, String[] itemTexts, int confidence) {
        mSlotName = slotName;
        mItemCount = itemCount;
        mItemIds = itemIds;
        mItemTexts = itemTexts;
        mConfidence = confidence;
    }
}
