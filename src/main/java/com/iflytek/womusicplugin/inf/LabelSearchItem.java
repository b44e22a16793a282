/*
 * Label search item with search type "102" that serializes the label name as a label element.
 */
package com.iflytek.womusicplugin.inf;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class LabelSearchItem extends SearchItem {
	/**
	 * 标签名
	 */
	private String mLabelName = null;

	public void setLabelName(String labelName){
		mLabelName=labelName;
	}
	
	@Override
	public String getSearchType() {
		return "102";
	}

	@Override
    public void packSearchKey(XmlSerializer serializer)
            throws IllegalArgumentException, IllegalStateException, IOException {
        // Omitted entirely while the label name is still null.
        writeNode(serializer, mLabelName, "label");
    }
}
