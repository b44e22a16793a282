/*
 * Converts speech engine output into the app's forms. It maps engine error codes to app error
 * codes through a lazily built table, turns a recognizer or understander parcel into a
 * ViaAsrResult, reads caller details from an intent, and copies voice activity timings between
 * intents when they are in range. All methods are static, the cached error table is the only
 * state, and the public methods answer null input with null or no change.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcelable;
import android.util.SparseIntArray;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.speech.UnderstanderResult;
import com.iflytek.yd.util.StringUtil;
import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.xml.XmlDoc;
import com.iflytek.yd.util.xml.XmlElement;
import com.iflytek.yd.util.xml.XmlParser;

import java.util.List;

public class SpeechResultUtil {
    /**
     * Built on the first mapSpeechErrorCode call and then kept.
     */
    static private SparseIntArray errorCodeMap = null;
    private static final String TAG = "SPEECH_BinderErrorUtil";

    /**
     * Returns 0 for code 0, passes codes from 10100 up to 799999 through unchanged, and looks up
     * codes from 800000 to 801999 in the table, falling back to 20999; any other code is logged
     * and gives 0. Examples: 800004 gives 20002, 800015 is not in the table and gives 20999, 12345
     * stays 12345, and 5 gives 0.
     */
    public static int mapSpeechErrorCode(int errorCode) {
        if (null == errorCodeMap) {
            errorCodeMap = buildErrorCodeMap();
        }

        int appErrorCode = 0;
        if (errorCode != 0) {
            if (errorCode >= 10100 && errorCode < 800000) {  
                // IAT相关错误码
                appErrorCode = errorCode;
            } else if (errorCode >= 800000 && errorCode <= 801999) {
                // 语义EXCEPTION
                appErrorCode = errorCodeMap.get(errorCode, 20999);
            } else {
                // 未知的错误码
                Logging.d(TAG, "getSpeechErrorCode except Code:" + errorCode);
            }
        }

        Logging.d(TAG, "getSpeechErrorCode " + errorCode + " =>" + appErrorCode);
        return appErrorCode;
    }
    
    // 语义错误码到应用错误码的映射
    private static SparseIntArray buildErrorCodeMap() {
        SparseIntArray map = new SparseIntArray();
        
        map.put(800001, 20006);
        map.put(800002, 20016);
        map.put(800003, 20005);
        map.put(800004, 20002);
        map.put(800005, 21003);
        map.put(800006, 20016);
        map.put(800007, 21005);
        map.put(800008, 20001);
        map.put(800009, 21005);
        map.put(800010, 20007);
        map.put(800011, 21005);
        map.put(800012, 20008);
        map.put(800013, 20007);
        map.put(800014, 22003);
        map.put(800016, 22002);
        map.put(800017, 20999);
        map.put(800018, 20012);
        map.put(800019, 20012);
        map.put(800020, 20012);
        map.put(800021, 20004);
        map.put(800022, 20005);
        map.put(800023, 20999);
        map.put(800024, 20002);
        map.put(800025, 20999);
        map.put(800026, 20999);
        map.put(800027, 20999);
        map.put(800030, 21005);
        map.put(800031, 22001);
        map.put(800032, 20999);
        
        map.put(801005, 21003);
        map.put(801006, 21003);
        map.put(801007, 21005);
        map.put(801008, 21003);
        map.put(801009, 20001);
        
        return map;
    }
    
    /**
     * Returns null for null or an unrecognised parcel type. An understander result is rebuilt from
     * its XML string, while a recognizer result has its version, confidence, engine, focus,
     * content and XML copied field by field.
     */
    public static ViaAsrResult toViaAsrResult(Parcelable parcel) {
        ViaAsrResult asrRes = null;

        if (null == parcel) {
            Logging.e(TAG, "getViaAsrResult null");
        } else if (parcel instanceof UnderstanderResult) {
            String resultStr = ((UnderstanderResult)parcel).getResultString();
            
            asrRes = buildActionResult(resultStr);
        } else if (parcel instanceof RecognizerResult) {
            RecognizerResult recogRes = (RecognizerResult) parcel;
            asrRes = new ViaAsrResult(
                    recogRes.mVersion, 
                    recogRes.mConfidence, 
                    recogRes.mEngine, 
                    recogRes.mFocus, 
                    recogRes.mContent, 
                    recogRes.mXmlDoc);
        } else {
            Logging.e(TAG, "getViaAsrResult not RecognizerResult");
        }
        
        return asrRes;
    }
    
    /**
     * Takes the text from the first rawtext element under the root and the focus from the first
     * focus element inside the first result element. Missing text stays empty, and a document
     * without a root gives null. The result uses the version from ActionAnalyser together with the
     * fixed values 0 and 16.
     */
    private static ViaAsrResult buildActionResult(String xml) {
        XmlDoc xmlDoc = XmlParser.parse(xml);
        ViaAsrResult asrRes = null;
        String text = "";
        final String version = ActionAnalyser.getVersion();
        
        if (null != xmlDoc.getRoot()) {
            List elements = (List) xmlDoc.getRoot().getSubElements().get("rawtext");
            if (null != elements && elements.size() > 0) {
                text = ((XmlElement) elements.get(0)).getValue();
            }
            elements = (List) xmlDoc.getRoot().getSubElements().get("result");
            String focus = null;
            // 获取 focus
            XmlElement xe = null;
            if (null != elements && elements.size() > 0) {
                xe = (XmlElement) elements.get(0);
            }
            if (null != xe) {
                elements = (List) xe.getSubElements().get("focus");
                
                if (null != elements && elements.size() > 0) {
                    focus = ((XmlElement) elements.get(0)).getValue();
                }
            }

            // 没有 focus 时默认为 dialog
            if (null == focus) {
                // For example, XML whose result element has no focus child ends up with focus
                // dialog and an error logged.
                focus = "dialog";
                Logging.e(TAG, "getActionResult ERROR not ACTION.");
            }

            asrRes = new ViaAsrResult(version, 0, 16, focus, text, xml);
            Logging.i(TAG, "getActionResult res:" + asrRes.toString());
        } else {
            Logging.e(TAG, "getActionResult failed");
        }
   
        return asrRes;
    }

    /**
     * Returns null for a null intent; otherwise each field is the matching string extra, null
     * where that extra is absent.
     */
    public static CallerInfo getCallerInfo(Intent intent) {
        CallerInfo result = null;

        if (null == intent) {
            Logging.d(TAG, "getIntentCallerInfo null");
        } else {
            result = new CallerInfo();

            result.appId = intent.getStringExtra("caller.appid");
            result.appName = intent.getStringExtra("caller.name");
            result.packageName = intent.getStringExtra("caller.pkg");
            result.versionCode = intent.getStringExtra("caller.ver.code");
            result.versionName = intent.getStringExtra("caller.ver.name");
        }

        return result;
    }
    
    /**
     * Reads vad_bos and vad_eos as strings, parses them, and copies each to dst as an int only if
     * it lies in the range 100 inclusive to 30000 exclusive; missing values count as 0 and are not
     * copied. Example: vad_bos "5000" puts vad_front_time 5000, while "50" and "30000" are both
     * left out. If either intent is null, only a log line is written.
     */
    public static void copyVadInfo(Intent src, Intent dst) {
        if (null == src || null == dst) {
            Logging.d(TAG, "setVadInfo intent null");
        } else {
            int vadFrontTime = 0;
            int vadEndTime = 0;
            String vadBos = src.getStringExtra("vad_bos");
            String vadEos = src.getStringExtra("vad_eos");
            if (null != vadBos) {
                vadFrontTime = StringUtil.parseInt(vadBos);
            } else {
                vadFrontTime = 0;
            }
            if (null != vadEos) {
                vadEndTime = StringUtil.parseInt(vadEos);
            } else {
                vadEndTime = 0;
            }
            Logging.d(TAG, "setVadInfo vadBegin=" + vadFrontTime + " vadEnd=" + vadEndTime);

            final int MIN_TIME = 100;
            final int MAX_TIME = 30000;

            if (vadFrontTime >= MIN_TIME && vadFrontTime < MAX_TIME) {
                dst.putExtra("vad_front_time", vadFrontTime);
            }
            if (vadEndTime >= MIN_TIME && vadEndTime < MAX_TIME) {
                dst.putExtra("vad_end_time", vadEndTime);
            }
        }

    }
}
