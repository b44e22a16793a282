/*
 * Holds client identity values read from a reply: app id, downfrom, IMEI, IMSI, OS id, UA, APN,
 * protocol version and uid, as public mutable fields. parseClientInfo walks pull events from the
 * parser's current position and fills fields by case-insensitive tag name. A title tag is written
 * into the given SearchPack instead of the ClientInfo. It returns at the closing clientinfo tag,
 * leaving the parser on that tag so the caller can go on reading the rest of the reply, or at the
 * end of the document. Fields whose tags never appear stay null.
 */
package com.iflytek.womusicplugin.imp;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/***
 * log:<br/>
 *  1, 客户端信息<br/>
 * 
 */
public class ClientInfo {
    public String mAppId;
    public String mDownFrom;
    public String mIMEI;
    public String mIMSI;
    public String mOSid;
    public String mUA;
    public String mApn;
    public String mProtocolVer;
    public String mUid;

    public ClientInfo(){
    }
    
    public static final ClientInfo parseClientInfo(SearchPack pack,XmlPullParser xpp) throws XmlPullParserException, IOException{
        ClientInfo ci = new ClientInfo();
        int eventCode = xpp.getEventType();
        while(eventCode != XmlPullParser.END_DOCUMENT){
            
            String tag = xpp.getName();
            
            // Names that are empty or only whitespace are skipped, as are unnamed events.
            if(tag == null || tag.trim().length() <= 0){
                eventCode = xpp.next();
                continue;
            }
            
            if (eventCode == XmlPullParser.START_TAG) {
                if("title".equalsIgnoreCase(tag)){
                    // The pack is used only when a title tag appears, so it may be null only for
                    // input without one.
                    pack.setTitle(XmlResourceParserHelper.getTextValue(xpp, "title"));
                }else if ("appid".equalsIgnoreCase(tag)) {
                    ci.mAppId = XmlResourceParserHelper.getTextValue(xpp, "appid");
                }else if("downfrom".equalsIgnoreCase(tag)){
                    ci.mDownFrom = XmlResourceParserHelper.getTextValue(xpp, "downfrom");
                }else if ("imei".equalsIgnoreCase(tag)) {
                    ci.mIMEI = XmlResourceParserHelper.getTextValue(xpp, "imei");
                }else if("imsi".equalsIgnoreCase(tag)){
                    ci.mIMSI = XmlResourceParserHelper.getTextValue(xpp, "imsi");
                }else if ("osid".equalsIgnoreCase(tag)) {
                    ci.mOSid = XmlResourceParserHelper.getTextValue(xpp, "osid");
                }else if("ua".equalsIgnoreCase(tag)){
                    ci.mUA = XmlResourceParserHelper.getTextValue(xpp, "ua");
                }else if ("apn".equalsIgnoreCase(tag)) {
                    ci.mApn = XmlResourceParserHelper.getTextValue(xpp, "apn");
                }else if("protocolver".equalsIgnoreCase(tag)){
                    ci.mProtocolVer = XmlResourceParserHelper.getTextValue(xpp, "protocolver");
                }else if ("uid".equalsIgnoreCase(tag)) {
                    ci.mUid = XmlResourceParserHelper.getTextValue(xpp, "uid");
                }
            }else if(eventCode == XmlPullParser.END_TAG){
                // Returning without calling next() leaves the parser on this end tag for the
                // caller.
                if("clientinfo".equalsIgnoreCase(tag)){
                    return ci;
                }
            }
            eventCode = xpp.next();
        }
        
        return ci;
    }
}
