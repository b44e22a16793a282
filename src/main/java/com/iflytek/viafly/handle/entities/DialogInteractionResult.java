/*
 * Holds the result of one round of a multi-turn dialog: the text to display, the text to read
 * aloud, a retry prompt, grammars, contact data, a focus string and an Intent. It has no logic of
 * its own. Each setter stores the given reference and each getter returns it, so the array, map
 * and list are shared with callers, not copied.
 */
package com.iflytek.viafly.handle.entities;

import android.content.Intent;

import java.util.HashMap;
import java.util.List;

/**
 * 多轮对话状态实体
 * 
 */
public class DialogInteractionResult
{


    private String mShowContent;// 界面显示的文本

    private String mTtsContent;// 阅读的文本

    /**
     * Raw HashMap, so this class fixes no key or value types; code that writes it and code that
     * reads it must agree on them and cast.
     */
    private HashMap mContactHashMap;

    /**
     * getGrammars hands back this same array, so a change made through one caller is seen by every
     * other caller.
     */
    private String[] mGrammars;

    private String mRetryContent;

    /**
     * Raw List, so element types are not checked here.
     */
    private List mShowContactList;

    private Intent mIntent;

    private String mFocus;

    public HashMap getContactHashMap()
    {
        return mContactHashMap;
    }

    public String getFocus()
    {
        return mFocus;
    }

    public String[] getGrammars()
    {
        return mGrammars;
    }

    public Intent getIntent()
    {
        return mIntent;
    }

    public String getRetryContent()
    {
        return mRetryContent;
    }

    public List getShowContactList()
    {
        return mShowContactList;
    }

    public String getShowContent()
    {
        return mShowContent;
    }

    public String getTtsContent()
    {
        return mTtsContent;
    }

    public void setContactHashMap(HashMap contactHashMap)
    {
        mContactHashMap = contactHashMap;
    }

    public void setFocus(String focus)
    {
        this.mFocus = focus;
    }

    public void setGrammars(String[] grammars)
    {
        this.mGrammars = grammars;
    }

    public void setIntent(Intent intent)
    {
        this.mIntent = intent;
    }

    public void setRetryContent(String retryContent)
    {
        this.mRetryContent = retryContent;
    }

    public void setShowContactList(List showContactList)
    {
        this.mShowContactList = showContactList;
    }

    public void setShowContent(String showContent)
    {
        this.mShowContent = showContent;
    }

    public void setTtsContent(String ttsContent)
    {
        this.mTtsContent = ttsContent;
    }

}
