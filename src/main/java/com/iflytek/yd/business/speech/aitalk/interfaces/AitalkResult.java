/*
 * Holds one recognised sentence and its slots. AddSlot appends slots in call order, and its
 * four-argument form records a confidence of 0. mSlotCount keeps the constructor's value, and
 * AddSlot never changes it.
 */
package com.iflytek.yd.business.speech.aitalk.interfaces;

import java.util.ArrayList;
import java.util.List;

/**
 * One sentence recognised by the offline engine: its id, confidence and slots.
 */
public class AitalkResult {
    public int mSentenceId;
    public int mConfidence;
    public int mSlotCount;
    /**
     * Starts as an empty list, never null.
     */
    public List<Slot> mSlotList = new ArrayList<Slot>();

    public AitalkResult(int sentenceId, int confidence, int slotCount) {
        mSentenceId = sentenceId;
        mConfidence = confidence;
        mSlotCount = slotCount;
    }

    public void AddSlot(String slotName, int itemCount, int[] itemIds, String[] itemTexts,
            int confidence) {
        mSlotList.add(new Slot(slotName, itemCount, itemIds, itemTexts, confidence));
    }

    public void AddSlot(String slotName, int itemCount, int[] itemIds, String[] itemTexts) {
        AddSlot(slotName, itemCount, itemIds, itemTexts, 0);
    }
}
