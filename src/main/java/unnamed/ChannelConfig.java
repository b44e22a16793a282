/*
 * Works out the distribution channel and a per-device user key for MobileAgent reporting. The
 * constructor reads the download-source id from the app config. Ids from 16012000 to 16012999 take
 * the channel and channel name from an XML asset; every other id gets the fixed channel
 * "channelOfOfficial" and an empty name. Once construction finishes, getChannel never returns
 * null. getUserId builds the key from the IMSI plus either the IMEI or the app uid, and also
 * caches it in userKey.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Xml;

import com.iflytek.yd.business.operation.entity.AppConfig;
import com.iflytek.yd.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @Function 进行渠道的配置
 */
public class ChannelConfig
{
    private Context context;
    private String channel;
    private String channelName;
    private String userKey;
    
    /**
     * @Function 构造函数，加载渠道
     * @param context
     */
    public ChannelConfig(Context context)
    {
        this.context = context;
        loadChannel(context);
    }
    /**
     * @Function 根据不同的渠道，配置xml
     * @param c
     */
    private void loadChannel(Context c)
    {
        AppConfig appConfig = AppEnvironment.getInstance(context).getAppConfig();
        // Example: a download id of 16012345 falls in the range and triggers the XML lookup, while
        // 16013000 does not.
        int downloadFromId = StringUtil.parseInt(appConfig.getDownloadFromId());
        
        if (downloadFromId >= 16012000 && downloadFromId < 16013000)
        {
            parseChannelXml(c, "config/viafly_cmcc_channel.xml");//cmcc
            // Channel is set only when the matching element has text, and every parsing error is
            // swallowed. A missing or unreadable asset therefore ends with an empty channel, while
            // channelName may stay null.
            if (channel == null)
            {
                channel = "";
                Log.e("ViaFly_MobileChannel", "cmcc sub channel null.");
            }
        }
        else
        {
            Log.i("ViaFly_MobileChannel", "not cmcc_cpa" + " chl=" + appConfig.getDownloadFromId());
            channel = "channelOfOfficial";
            channelName = "";
        }
        Log.i("CHANNEL", " cpa channel = " + channel + " cpa name = " + channelName);
    }
    
    private void parseChannelXml(Context c, String fileName)
    {
        InputStream is = null;
        XmlPullParser parser = Xml.newPullParser();
        // If opening the asset or setting its input fails, the exception is only printed and
        // parsing is still attempted. The errors that attempt can raise are caught by the second
        // try as well.
        try
        {
            is = c.getAssets().open(fileName);
            parser.setInput(is,"utf-8");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        
        try
        {
            int event = parser.getEventType();
            // action records which named element is open. It becomes 1 after a start tag whose
            // first attribute value is the sub-channel key, 2 after the sub-name key, and 0 again
            // at any end tag. Only the first attribute of a tag is examined, and when a key
            // appears twice the last text wins.
            int action = 0;
            
            for (;
                    event != XmlPullParser.END_DOCUMENT;
                    event = parser.next())
            {
                if (event == XmlPullParser.START_TAG)
                {
                    if (parser.getAttributeCount() > 0)
                    {
                        String attribute = parser.getAttributeValue(0); 
                        if ("cmcc_sub_channel".equals(attribute))
                        {
                            action = 1;
                        }
                        if ("cmcc_sub_name".equals(attribute))
                        {
                            action = 2;
                        }
                    }
                }
                else if (event == XmlPullParser.END_TAG)
                {
                    action = 0;
                }
                else if (event == XmlPullParser.TEXT)
                {
                    if (action == 1)
                    {
                        channel = parser.getText();
                    }
                    if (action == 2)
                    {
                        channelName = parser.getText();
                    }
                }
            }
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }

        // 文件关闭
        if (is != null)
        {
            try
            {
                is.close(); 
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    } 
    
    public String getUserId()
    {
        AppConfig appConfig = AppEnvironment.getInstance(context).getAppConfig();
        String userId = appConfig.getUid();
        
        String imei = null;
        String imsi;
        
        // Without the telephony service, both IMEI and IMSI stay null.
        TelephonyManager telephonyManager = (TelephonyManager)context.
                getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null)
        {
            imei = telephonyManager.getDeviceId();
            imsi = telephonyManager.getSubscriberId();
        }
        else
        {
            imsi = null;
        }
        
        if (imsi == null)
        {
            imsi = "";
        }
        
        if (userId == null)
        {
            userId = "";
        }
        
        // When checkPattern returns 0 the key is "<imsi>-<imei>"; otherwise it is "<imsi>-<uid>".
        // A missing IMSI or uid becomes empty, so a device with no SIM, uid "42" and a non-zero
        // check gives "-42".
        if (PasswordPatternChecker.checkPattern(imei) == 0)
        {
            userKey = imsi + "-" + imei;
        }
        else
        {
            userKey = imsi + "-" + userId;
        }
        
        return userKey;
    }
    
    public String getAppKey()
    {
        return "YOUR_MOBILE_AGENT_APP_KEY";
    }
    
    public String getChannel()
    {
        return channel;
    }
}
