/*
 * Carries the arguments that launch the browser screen: a scene, the text to show, a URL and
 * optional extra data. writeToParcel flattens them so they can travel inside an Intent, and the
 * CREATOR field supplies the reverse step.
 */
package com.iflytek.viafly.surf_internet.entites;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.BrowserCallParamCreator;
import unnamed.ResultType;

/**
 * 外部调用浏览器的参数
 * 
 */
public class BrowserCallParam implements Parcelable
{
    /**
     * CREATOR must read the four strings in the order that writeToParcel writes them.
     */
    public static final Parcelable.Creator<BrowserCallParam> CREATOR = new BrowserCallParamCreator();

    /**
     * 启动场景
     */
    public ResultType scene;

    /**
     * 启动显示文本
     */
    public String showText;

    /**
     * 启动url
     */
    public String url;

    /**
     * 附加信息
     */
    public String extra;

    public BrowserCallParam()
    {

    }

    public BrowserCallParam(ResultType scene, String showText, String url)
    {
        this.scene = scene;
        this.showText = showText;
        this.url = url;
    }

    public BrowserCallParam(ResultType scene, String showText, String url,
            String extra)
    {
        this.scene = scene;
        this.showText = showText;
        this.url = url;
        this.extra = extra;
    }

    public void setExtra(String extra){
        this.extra = extra;
    }

    @Override
    public int describeContents()
    {

        return 0;
    }

    @Override
    public String toString()
    {
        // extra is left out of this text.
        return "BrowserBaseData [scene=" + scene + ", show_text=" + showText
                + ", url=" + url + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {

        // scene is written through its toString text, so it must be set before parceling; the
        // order scene, showText, url, extra is the layout the Creator reads back.
        dest.writeString(scene.toString());
        dest.writeString(showText);
        dest.writeString(url);
        dest.writeString(extra);
    }

}
