/*
 * Static helpers for the incoming-call announcer. They classify phone-state broadcast actions,
 * read pairs of state strings as call transitions, read the announcement and car-mode switches
 * from AppSettings, and build the text sent to speech output. getCallPattern assembles one
 * announcement from the caller's location, carrier and tagged number according to the configured
 * pattern. getTimesTtsContent repeats that text, and getCallTtsParams and setTtsVolume supply
 * playback settings. No state is kept between calls; every setting is read again each time.
 */
package com.iflytek.viafly.call.transaction;

import android.content.Context;
import android.media.AudioManager;

import com.iflytek.viafly.R;
import com.iflytek.viafly.util.telephony.entities.IflyTelMgrConstant;
import com.iflytek.viafly.util.telephony.factory.IflyTelMgrFactory;

import unnamed.AppSettings;
import unnamed.BluetoothManager;
import unnamed.CarModeManager;
import unnamed.ContactLocationManager;
import unnamed.ContactManager;
import unnamed.PhoneNumberHelper;
import unnamed.StringUtils;
import unnamed.TextTagUtils;

/**
 * 来电助理帮助类
 */
public class CallReceiveHelper
{
    /** 提示来电号码的模式1，仅播报提示语 */
    public static final int TTS_CALL_PATTERN_0 = 0;
    
    /** 提示来电号码的模式2，读报来电号码 */
    public static final int TTS_CALL_PATTERN_1 = 1;
    
    /** 提示来电号码的模式3，来电归属地+号码 */
    public static final int TTS_CALL_PATTERN_2 = 2;
    
    /** 提示来电号码的模式4，您有来自xx的电话，号码为xx */
    public static final int TTS_CALL_PATTERN_3 = 3;
    
    /** 提示来电号码的模式5，xxx的电话号码是xx */
    public static final int TTS_CALL_PATTERN_4 = 4;
    
    /**
     * 检测是否为通话状态改变广播
     * @param action
     * @return
     */
    public static boolean checkPhoneAction(String action)
    {
        if (null == action)
        {
            return false;
        }
        // Accepts the standard phone-state action and the three dual-card variants, which is
        // exactly the union of checkMainPhoneAction and checkSecondPhoneAction; null gives false.
        if (action.equals(CallConstant.PHONE_STATE) || action.equals(CallConstant.PHONE_STATE2) || action.equals(CallConstant.PHONE_STATE_2) || 
        		action.equals(CallConstant.PHONE_DUAL_STATE))
        {
            return true;
        }
        return false;
    }
    
    /**
     * 检测是否为MAIN SIM卡通话状态改变广播
     * @param action
     * @return
     */
    public static boolean checkMainPhoneAction(String action)
    {
        if (null == action)
        {
            return false;
        }
        // Only the standard single-card action counts as the main card.
        if (action.equals(CallConstant.PHONE_STATE))
        {
            return true;
        }
        return false;
    }
    
    public static boolean checkSecondPhoneAction(String action)
    {
    	if (null == action)
        {
            return false;
        }
        // Matches the three dual-card actions, so every action checkPhoneAction accepts is either
        // main or second, and never both.
        if (action.equals(CallConstant.PHONE_STATE2) || action.equals(CallConstant.PHONE_STATE_2) || action.equals(CallConstant.PHONE_DUAL_STATE))
        {
            return true;
        }
        return false;
    }

    /**
     * 为播报内容添加标签
     * @param content
     * @return
     */
    public static String addCallTtsTag(String content)
    {
        if (content == null)
        {
            return null;
        }
        // Text that StringUtils accepts as a phone number gets the N1 tag and anything else, such
        // as a contact name, gets the R1 tag; getCallPattern appends the tagged result.
        if (StringUtils.isPhoneNumber(content))
        {
            return TextTagUtils.wrapTagN1(content);
        }
        else
        {
            return TextTagUtils.wrapTagR1(content);
        }
    }
    
    /**
     * 获取语音播报参数
     * @return
     */
    public static String[] getCallTtsParams()
    {
        String[] params = null;
        // The call-mode setting falls back to CALL_MODE_NEW, so unless the original mode is chosen
        // the announcement plays on the ring stream rather than the music stream.
        int intCallMode = AppSettings.getInstance().getIntOrDefault(
                "com.iflytek.viaflyIFLY_NOTIFY_CALL_MODE", CallConstant.CALL_MODE_NEW);
        if (CallConstant.CALL_MODE_ORIGINAL == intCallMode)
        {
            // Flat key/value pairs: type, stream, play_type and volume, each followed by its value
            // as a string; the two branches differ only in the stream value.
            params = new String[] { "type",
                    Integer.toString(0), "stream",
                    Integer.toString(AudioManager.STREAM_MUSIC),
                    "play_type",
                    Integer.toString(1),
                    "volume",
                    Integer.toString(32768) };
        }
        else
        {
            params = new String[] { "type",
                    Integer.toString(0), "stream",
                    Integer.toString(AudioManager.STREAM_RING),
                    "play_type",
                    Integer.toString(1),
                    "volume",
                    Integer.toString(32768) };
        }
        return params;
    }
    
    /**
     * 根据来电的号码或名称获取语音播报的内容
     * @param context
     * @param phoneNumber
     * @return
     */
    public static String getCallName(Context context, String phoneNumber)
    {
        String name = null;
        if (null == phoneNumber)
        {
            return name;
        }
        // Falls back to the number itself when the contact lookup returns null, so a non-null
        // number never yields null.
        name = ContactManager
                .getInstance(context).getNameByNumber(phoneNumber);
        if (null == name)
        {
            name = phoneNumber;
        }
        return name;
    }
    
    /**
     * 获取来电号码的运营商
     * @param context
     * @param phoneNumber
     * @return
     */
    public static String getCallNumberOperator(Context context, String phoneNumber)
    {
        String name = null;
        if (null != phoneNumber && null != context)
        {
        	// The index order in operator_choice is fixed by this code: the first carrier check
        	// maps to element 2, the second to 0 and the third to 1. Reordering the resource array
        	// would announce the wrong carrier, and a number that matches no check returns null.
        	String operatorArray[] = context.getResources().getStringArray(R.array.operator_choice);
	        if (PhoneNumberHelper.isChinaMobile(phoneNumber))
            {
	        	name = operatorArray[2];             
            }
            else if (PhoneNumberHelper.isChinaTelecom(phoneNumber))
            {
                name = operatorArray[0];  
            }
            else if(PhoneNumberHelper.isChinaUnicom(phoneNumber))
            {
            	name = operatorArray[1];  
            }
        }
        
        return name;
    }
    
    /**
     * 获取来电号码的归属地
     * @param context
     * @param phoneNumber
     * @return
     */
    public static String getCallNumberLocation(Context context, String phoneNumber)
    {
        String location = null;
        if (null == phoneNumber)
        {
            return location;
        }
        // getCallPattern treats a null result from this lookup as an empty location.
        location = ContactLocationManager.getCityByPhoneNumber(context, phoneNumber);

        return location;
    }
    
    
    /**
     *  按照不同的播报样式获取播报内容
     * @param context
     * @param phoneNumber
     * @return
     */
    public static StringBuilder getCallPattern(Context context, String phoneNumber)
    {
        StringBuilder sbSpeak = new StringBuilder();
        // Falls back to TTS_CALL_PATTERN_3 when nothing is stored.
        int callBroadcastPattern = AppSettings.getInstance().getIntOrDefault(
                "com.iflytek.viaflyIFLY_NOTIFY_CALL_PATTERN", TTS_CALL_PATTERN_3);
        String tmpToBroadcaster = "";
        String tmpToOperator = "";
        String[] patterns = context.getResources().getStringArray(R.array.settings_call_pattern);

        // The prefix is the location followed by the carrier, and it is only built for text that
        // passes the phone-number check; a contact name leaves it empty. For example, location
        // null with carrier C gives C, and location L with carrier null gives L.
        if(StringUtils.isPhoneNumber(phoneNumber))
        {
            tmpToBroadcaster = getCallNumberLocation(context, phoneNumber);
            tmpToOperator = getCallNumberOperator(context, phoneNumber);
            if(tmpToBroadcaster == null)
            {
                tmpToBroadcaster = "";
            }

            if (tmpToOperator != null)
            {
                tmpToBroadcaster = tmpToBroadcaster + tmpToOperator;
            }
        }

        // A null number gets the generic incoming-call phrase whatever the pattern is, and the
        // prefix computed above goes unused.
        if(null == phoneNumber)
        {
            sbSpeak.append(context.getString(R.string.voice_car_mode_incoming));
        }
        else
        {
            switch (callBroadcastPattern)
            {
                case TTS_CALL_PATTERN_0:
                    // Pattern 0 speaks only the fixed prompt patterns[0], so neither the number
                    // nor the place is read out.
                    sbSpeak.append(patterns[callBroadcastPattern]);
                    break;
                case TTS_CALL_PATTERN_1:
                    // Pattern 1 reads the prefix, if any, and the tagged number, then the same
                    // fixed prompt that pattern 0 uses.
                    if("".equals(tmpToBroadcaster))
                    {
                        sbSpeak.append(addCallTtsTag(phoneNumber));
                    }
                    else
                    {
                        sbSpeak.append(tmpToBroadcaster);
                        sbSpeak.append(addCallTtsTag(phoneNumber));
                    }
                    sbSpeak.append(patterns[TTS_CALL_PATTERN_0]);
                    break;
                case TTS_CALL_PATTERN_2:
                    // Pattern 2 opens the same way as pattern 1 but ends with call_notify_pattern1
                    // instead.
                    if("".equals(tmpToBroadcaster))
                    {
                        sbSpeak.append(addCallTtsTag(phoneNumber));
                    }
                    else
                    {
                        sbSpeak.append(tmpToBroadcaster);
                        sbSpeak.append(addCallTtsTag(phoneNumber));
                    }
                    sbSpeak.append(context.getResources().getString(R.string.call_notify_pattern1));
                    break;
                case TTS_CALL_PATTERN_3:
                    // Pattern 3, the default, puts call_notify_pattern2 first. With a known prefix
                    // it inserts the [p300] marker and call_notify_pattern5 between the place and
                    // the number; otherwise only the number follows.
                    sbSpeak.append(context.getResources().getString(R.string.call_notify_pattern2));
                    if("".equals(tmpToBroadcaster))
                    {
                        sbSpeak.append(addCallTtsTag(phoneNumber));
                    }
                    else
                    {
                        sbSpeak.append(tmpToBroadcaster);
                        sbSpeak.append("[p300]");
                        sbSpeak.append(context.getResources().getString(R.string.call_notify_pattern5));
                        sbSpeak.append(addCallTtsTag(phoneNumber));
                    }
                    break;
                case TTS_CALL_PATTERN_4:
                    // Pattern 4 leads with call_notify_pattern3. Without a prefix,
                    // call_notify_pattern4 comes after the number; with one, it comes right after
                    // the prefix and is followed by the marker, call_notify_pattern5 and the
                    // number.
                    sbSpeak.append(context.getResources().getString(R.string.call_notify_pattern3));
                    if("".equals(tmpToBroadcaster))
                    {
                        sbSpeak.append(addCallTtsTag(phoneNumber));
                        sbSpeak.append(context.getResources().getString(R.string.call_notify_pattern4));
                    }
                    else
                    {
                        sbSpeak.append(tmpToBroadcaster);
                        sbSpeak.append(context.getResources().getString(R.string.call_notify_pattern4));
                        sbSpeak.append("[p300]");
                        sbSpeak.append(context.getResources().getString(R.string.call_notify_pattern5));
                        sbSpeak.append(addCallTtsTag(phoneNumber));
                    }
                    break;
                default:
                    // Any other stored value indexes settings_call_pattern directly, so it has to
                    // lie within that array's length.
                    sbSpeak.append(patterns[callBroadcastPattern]);
                    break;
            }
        }
        return sbSpeak;
    }

    /**
     * 按次数重复播报内容，9100G机型在开头增加停顿
     * @param count
     * @param sbSpeak
     * @return
     */
    public static String getTimesTtsContent(int count, StringBuilder sbSpeak)
    {
        StringBuilder sbTimes = new StringBuilder();
        // On the model matching SAMSUNI9100G, a [p370] marker is added once, before the first
        // copy.
        if (IflyTelMgrConstant.SAMSUNI9100G
                .equals(IflyTelMgrFactory.getPhoneModel()))
        {
            sbTimes.append("[p370]");
        }
        // The loop runs count + 1 times, with [p300] only between copies: count 0 gives the text
        // once, and count 2 gives text, marker, text, marker, text.
        for (int i = 0; i <= count; i++)

        {
            sbTimes.append(sbSpeak);
            if (i < count)
            {
                sbTimes.append("[p300]");
            }
        }
        return sbTimes.toString();
    }
    
    
    /**
     * 是否開啟车载模式总开关
     * @return 是否開啟车载模式总开关
     */
    public static boolean isCarIncomCallMode()
    {
        // Reads only the car-mode total switch; unlike isCarModeAutoSendSms, it does not check
        // whether car mode is currently open.
        return AppSettings.getInstance().getBoolean(
				"com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH");
    }
    
    /**
     * 是否开启短信自动回复
     * @return 是否开启短信自动回复
     */
    public static boolean isCarModeAutoSendSms()
    {
        // Requires both that car mode is open and that the auto-reply switch is set.
        return CarModeManager.isCarModeOpen()
                && AppSettings.getInstance().getBoolean(
                        "com.iflytek.viaflyIFLY_CARMODE_SMSAUTOREPLY_SWITCH");
    }
    
    
    /**
     * 得到播报来电的内容（车载模式）
     * @param context 上下文
     * @param phoneNumber 来电号码或名称
     * @return 得到播报来电的内容（车载模式）
     */
    public static String getCarModeCallContent(Context context, String phoneNumber)
    {
        StringBuilder sbSpeak = new StringBuilder();
        if ( null == phoneNumber)
        {
            // A null number gives the generic car-mode phrase; otherwise the number or name
            // follows the incoming-from phrase, and a comma ends either form.
            sbSpeak.append(context.getString(R.string.voice_car_mode_incoming)).append(",");
        }
        else
        {
            sbSpeak.append(context.getString(R.string.voice_car_mode_incoming_from)).append(
                    phoneNumber).append(",");
        }
        
        // When no Bluetooth device is connected, an extra phrase is appended after the comma.
        if (!BluetoothManager.getInstance(context).isConnected())
        {
            sbSpeak.append(context.getString(R.string.voice_car_mode_incoming_call));
        }
        
        return sbSpeak.toString();
    }
    
    /**
     * 是否开启了来电播报
     * @return
     */
    public static boolean isNeedRead()
    {
        // True if either the car-mode total switch or automatic call announcement is on.
        return AppSettings.getInstance().getBoolean(
				"com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH")
                || AppSettings.getInstance().getBoolean(
                        "com.iflytek.viaflyIFLY_AUTO_NOTIFY_CALL");
    }
    
    /**
     * 是否是挂断电话状态
     * @param lastState
     * @param currentState
     * @return 是否是主动挂断电话的状态
     */
    public static boolean isIdleCallState(String lastState, String currentState)
    {
        boolean bIsIdleCallState = false;
        if (null == currentState || null == lastState)
        {
            return bIsIdleCallState;
        }
        // Only OFFHOOK followed by IDLE counts, so this detects the end of a connected call, not a
        // missed one; a null in either state returns false.
        if (currentState.equals(CallConstant.CALL_STATE_IDLE) && lastState.equals(CallConstant.CALL_STATE_OFFHOOK))
        {
            bIsIdleCallState = true;
        }
        
        return bIsIdleCallState;
    }
    
    /**
     * 是否是未接来电状态
     * @param lastState
     * @param currentState
     * @return 是否是未接来电状态
     */
    public static boolean isMissCallState(String lastState, String currentState)
    {
        boolean bIsMissCallState = false;
        if (null == currentState || null == lastState)
        {
            return bIsMissCallState;
        }
        // RINGING followed directly by IDLE means the call ended without being answered.
        if (currentState.equals(CallConstant.CALL_STATE_IDLE) && lastState.equals(CallConstant.CALL_STATE_RINGING))
        {
            bIsMissCallState = true;
        }
        
        return bIsMissCallState;
    }
    
    /**
     * 是否是来电状态
     * @param previousState 
     * @param currentState
     * @return 是否是来电状态
     */
    public static boolean isIncomingCallState(String previousState, String currentState) 
    { 
        boolean isInComing = false; 
        if (null == currentState)
        {
            return isInComing;
        }
        
        // A null previous state is accepted as well as IDLE, so the first RINGING seen with no
        // recorded history counts as an incoming call.
        if (currentState.equals(CallConstant.CALL_STATE_RINGING)
                && (null == previousState || previousState
                        .equals(CallConstant.CALL_STATE_IDLE)))
        { 
            isInComing = true; 
        } 
         
        return isInComing; 
    } 
    
    /**
     * 是否是接听状态 
     * @param previousState
     * @param currentState
     * @return true:接电话状态;false:其他状态
     */
    public static boolean isOffHookCallState(String previousState, String currentState) 
    { 
        boolean isOffhook = false; 
        if (null == currentState || null == previousState)
        {
            return isOffhook;
        }
         
        // Both states are required, and only RINGING followed by OFFHOOK marks an answered
        // incoming call.
        if ((currentState.equals(CallConstant.CALL_STATE_OFFHOOK)) && previousState.equals(CallConstant.CALL_STATE_RINGING)) 
        { 
            isOffhook = true; 
        }
         
        return isOffhook; 
    } 
    
    /**
     * 是否是呼出电话状态
     * @param previousState
     * @param currentState
     * @return true:拨打电话状态;false:其他状态
     */
    public static boolean isOutgoingCallState(String previousState, 
            String currentState) { 
        boolean isOutgoing = false; 
        if (null == currentState)
        {
            return isOutgoing;
        }
        
        // OFFHOOK straight after IDLE, or with no previous state, is treated as outgoing, because
        // an answered call passes through RINGING first.
        if (currentState.equals(CallConstant.CALL_STATE_OFFHOOK) && (null == previousState || previousState.equals(CallConstant.CALL_STATE_IDLE))) 
        { 
            isOutgoing = true; 
        } 
         
        return isOutgoing; 
    }
    
    /**
     * 按通话音量换算播报音量，再加2，不超过最大播报音量
     * @param maxVolume
     * @param volume
     * @param maxTts
     * @return
     */
    public static float setTtsVolume(float maxVolume,float volume,float maxTts){
        // Scales the call volume onto the speech range and adds 2. With maxVolume 7, volume 3 and
        // maxTts 15 this gives about 8.43; volume 7 gives 17, which is clamped to 15.
        float needToTts=((volume/maxVolume)*maxTts+2.0f);
        // The negated comparison also clamps NaN and infinity, so a maxVolume of 0 returns maxTts
        // rather than an unusable value.
        if(!(needToTts<=maxTts)){
            needToTts=maxTts;
        }
        return needToTts;
        
    }
}
