/*
 * Holds the plugin's app id, protocol version, downfrom value and encryption key as read from an
 * XML configuration. parse(Context, int) opens a compiled XML resource and hands it to
 * parse(XmlPullParser), which walks the pull events and fills the four fields by case-insensitive
 * tag name. Parsing stops at the closing config tag or at the end of the document, and whatever
 * was found by then is returned. Fields whose tags never appear stay null.
 */
package com.iflytek.womusicplugin.data;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.iflytek.womusicplugin.imp.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/***
 * log:<br/>
 *   1, appid:wo音乐的应用id<br/>
 */
public class WoConfig {
    /**
     * 应用标识
     */
     private String mAppId;
    /**
     * 协议版本
     */
     private String mProtocolVer;
     private String mDownFrom;
    /**
     * 加密密钥
     */
     private String mKey;
     public WoConfig(){
         
     }
     
     public void setAppId(String appid){
         this.mAppId = appid;
     }
     
     public String getAppId(){
         return this.mAppId;
     }
     
     public void setProtoVer(String protover){
         this.mProtocolVer = protover;
     }
     
     public String getProtoVer(){
         return this.mProtocolVer;
     }
     
     public void setDownFrom(String downfrom){
         this.mDownFrom = downfrom;
     }
     
     public String getDownFrom(){
         return this.mDownFrom;
     }
     
     public void setKey(String key){
         this.mKey = key;
     }
     
     public String getKey() {
        return mKey;
    }
     
     /**
      * The parser is closed in finally, so the resource is released even when parsing throws.
      */
     public static final WoConfig parse(Context context,int configResId) throws XmlPullParserException, IOException{
         XmlResourceParser xpp = context.getResources().getXml(configResId);
         try {
             return parse(xpp);
         } finally {
             xpp.close();
         }
     }
     
     /**
      * Starts at the parser's current event, not at the document start. Unknown tags are ignored,
      * and a tag that appears twice keeps the later value.
      */
     public static final WoConfig parse(XmlPullParser xpp) throws XmlPullParserException, IOException{
         WoConfig config = new WoConfig();
         int eventCode = xpp.getEventType();
         while(eventCode != XmlPullParser.END_DOCUMENT){
             
             String tag = xpp.getName();
             // Events such as text or the document start have no name and are skipped without
             // inspection.
             if(tag == null){
                 eventCode = xpp.next();
                 continue;
             }
             
             if(eventCode == XmlPullParser.START_TAG){
                 
                 if ("appid".equalsIgnoreCase(tag)) {
                    // The element text is read through the helper, and the loop then moves on with
                    // next() from wherever the helper left the parser.
                    config.setAppId(XmlResourceParserHelper.getTextValue(xpp, "appid"));
                 }else if("protocolver".equalsIgnoreCase(tag)){
                     config.setProtoVer(XmlResourceParserHelper.getTextValue(xpp, "protocolver"));
                 }else if("downfrom".equalsIgnoreCase(tag)){
                     config.setDownFrom(XmlResourceParserHelper.getTextValue(xpp, "downfrom"));
                 }else if("encryptionkey".equalsIgnoreCase(tag)){
                     config.setKey(XmlResourceParserHelper.getTextValue(xpp, "encryptionkey"));
                 }
             }else if(eventCode == XmlPullParser.END_TAG){
                 // Returning here ignores anything after the config block.
                 if("config".equalsIgnoreCase(tag)){
                     return config;
                 }
             }
             eventCode = xpp.next();
         }         
         return config;
     }
}
