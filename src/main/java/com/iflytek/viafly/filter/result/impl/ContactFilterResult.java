/*
 * Carries a contact and SMS intent result: receiver, message text and its type, lists of numbers,
 * names and name types, and a multi-number flag. getChannel and setChannel work on the channel
 * field inherited from FilterResult, since this class declares none. Every list is stored by
 * reference as given, with no copy and no null check.
 */
package com.iflytek.viafly.filter.result.impl;

import com.iflytek.viafly.filter.interfaces.FilterResult;

import java.util.List;

public class ContactFilterResult extends FilterResult
{
    /**
     * None of this class's methods read these constants.
     */
    public static final String NAME_TYPE_GROUP = "group";

    public static final String NAME_TYPE_ALL = "all";

    public static final String NAME_TYPE_SINGLE = "";

    private String mReceiver;

    private String mSmsContent;

    private String mSmsContentType;

    private List mNumberList;

    private List mNameList;

    private List mNameTypeList;

    private boolean mMutiSmsFlag; // 多号码标记

    /**
     * Returns the inherited mChannel, so it shares state with FilterResult and any other code that
     * sets that field.
     */
    public String getChannel()
    {
        return mChannel;
    }

    /**
     * Returns a raw list typed as List<String>. The element type is never checked when the list is
     * set, so a non-String element fails only where a caller reads it.
     */
    public List<String> getNameList()
    {
        return mNameList;
    }

    public List getNameTypeList()
    {
        return mNameTypeList;
    }

    public List<String> getNumberList()
    {
        return mNumberList;
    }

    public String getReceiver()
    {
        return mReceiver;
    }

    public String getSmsContent()
    {
        return mSmsContent;
    }

    public String getSmsContentType()
    {
        return mSmsContentType;
    }

    public boolean isMutiSmsFlag()
    {
        return mMutiSmsFlag;
    }

    public void setChannel(String aChannel)
    {
        mChannel = aChannel;
    }

    public void setMutiSmsFlag(boolean aMutiSmsFlag)
    {
        mMutiSmsFlag = aMutiSmsFlag;
    }

    /**
     * Stores the list reference unchanged, so later edits by the caller are visible through
     * getNameList.
     */
    public void setNameList(List aNameList)
    {
        mNameList = aNameList;
    }

    public void setNameTypeList(List aNameTypeList)
    {
        mNameTypeList = aNameTypeList;
    }

    public void setNumberList(List aNumberList)
    {
        mNumberList = aNumberList;
    }

    public void setReceiver(String aReceiver)
    {
        mReceiver = aReceiver;
    }

    public void setSmsContent(String smsContent)
    {
        mSmsContent = smsContent;
    }

    public void setSmsContentType(String smsContentType)
    {
        mSmsContentType = smsContentType;
    }

}
