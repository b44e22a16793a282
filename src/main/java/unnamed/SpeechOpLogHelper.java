/*
 * Turns voice-assistant interactions into operation logs. Each public entry point resolves an
 * operation code from the intent type, a focus string and the engine value. It then takes a start
 * time from the HandleBlackboard interaction start, builds optional parameters and calls the
 * inherited appendOpLog with success or failure. resolveOpCode is the shared table: focus
 * telephone, message or contacts, combined with the intent and an engine value of 0 or non-zero,
 * picks a code, and a null code stops logging. The blackboard is read as shared state for the
 * current focus, grammar data, record file name and interaction start. The manual, wake and mode
 * methods skip resolution and pass codes directly.
 */
package unnamed;

import android.content.Context;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.HandleGrammarData;
import com.iflytek.viafly.handle.entities.HandleGrammarType;
import com.iflytek.viafly.handle.entities.IntentType;
import com.iflytek.viafly.handle.util.HandleResultUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 收集语音助手本地操作日志
 */
public class SpeechOpLogHelper extends BaseOpLogHelper
{
    /**
     * 唯一的SpeechOpLogHelper实例
     */
    private static SpeechOpLogHelper instance;
    
    private SpeechOpLogHelper(Context context)
    {
        this.context = context;
    }
    
    /**
     * 获取<code>SpeechOpLogHelper</code>对象实例(单例模式)
     * 
     * @param context 上下文
     * @return SpeechOpLogHelper对象实例
     */
    public static SpeechOpLogHelper getInstance(Context context)
    {
        // The context of the first call is kept; later arguments are ignored.
        if (null == instance)
        {
            instance = new SpeechOpLogHelper(context);
        }
        
        return instance;
    }
    
    /**
     * 获取当前交互对应的操作码
     * @param context 上下文
     * @param focus 语意所对应的意图，为null时取黑板上的当前意图
     * @param type 语意点，为null时按normal处理
     * @param resultType 识别结果类型
     * @param sendConfirmValue 短信发送确认用户语的值,其余操作可以传入null值
     * @return 交互对应的操作码，如果未关联到操作码，返回null
     */
    private String resolveOpCode(Context context, String focus, IntentType type, int resultType,
            String sendConfirmValue)
    {
        // A null intent is treated as normal, so a bare focus still maps to one of the three base
        // codes.
        if (null == type)
        {
            type = IntentType.normal;
        }

        String operateCode = null;

        // A null focus argument falls back to the blackboard focus. If that is also null, the
        // method returns null without checking the intent.
        if (null == focus)
        {
            focus = HandleBlackboard.getFocus();
        }

        if (null != focus)
        {
            switch (type)
            {
                // normal and simple share one mapping that ignores the engine value and the
                // confirm text. For example, focus message gives 02001, and any focus other than
                // the three listed gives null.
                case normal:
                case simple:
                    if (focus.equals("telephone"))
                    {
                        operateCode = "01001";
                    }
                    else if (focus.equals("message"))
                    {
                        operateCode = "02001";
                    }
                    else if (focus.equals("contacts"))
                    {
                        operateCode = "00001";
                    }
                    break;
                // 当语意点为选择联系人时
                case select_contact_name:
                    // Only telephone and message map here, so contacts gives null. Engine value 0
                    // picks the first code of each pair and any other value picks the second; for
                    // example, telephone with engine value 3 gives 01004.
                    if (focus.equals("telephone"))
                    {
                        if (0 == resultType)
                        {
                            operateCode = "01002";
                        }
                        else
                        {
                            operateCode = "01004";
                        }
                    }
                    else if (focus.equals("message"))
                    {
                        if (0 == resultType)
                        {
                            operateCode = "02002";
                        }
                        else
                        {
                            operateCode = "02004";
                        }
                    }
                    break;
                // 当语意点为选择联系人号码时
                case select_contact_number:
                    if (focus.equals("telephone"))
                    {
                        if (0 == resultType)
                        {
                            operateCode = "01003";
                        }
                        else
                        {
                            operateCode = "01005";
                        }
                    }
                    else if (focus.equals("message"))
                    {
                        if (0 == resultType)
                        {
                            operateCode = "02003";
                        }
                        else
                        {
                            operateCode = "02005";
                        }
                    }
                    break;
                // 当语意点为短信内容时
                case sms_content:
                    // This case does not look at focus, and only engine value 0 yields a code; any
                    // other engine value leaves it null.
                    if (0 == resultType)
                    {
                        operateCode = "02006";
                    }
                    break;
                // 当语意点为短信发送确认时
                case select_sms_send_confirm:
                    // With no confirm text the code is 02008, whatever the engine value.
                    if (null == sendConfirmValue)
                    {
                        operateCode = "02008";
                    }
                    else
                    {
                        HandleGrammarType seconfirmType = HandleResultUtil
                                .getSendSmsGrammarType(context).get(sendConfirmValue);
                        // Any lookup result other than confirm, null included, falls into the
                        // second pair; for example, engine value 0 then gives 02010.
                        if (HandleGrammarType.confirm == seconfirmType)
                        {
                            if (0 == resultType)
                            {
                                operateCode = "02008";
                            }
                            else
                            {
                                operateCode = "02009";
                            }
                        }
                        else
                        {
                            if (0 == resultType)
                            {
                                operateCode = "02010";
                            }
                            else
                            {
                                operateCode = "02011";
                            }
                        }
                    }
                    break;
                // Other intents leave the code null, so callers log nothing for them.
                default:
                    break;
            }
        }

        return operateCode;
    }
    
    /**
     * 构造语音交互日志的扩展参数
     * 
     * @param context 上下文
     * @param type 当前的语意点
     * @param result 识别结果
     * @return <code>HashMap</code>存储结果参数, 识别结果或上下文为空时返回null:
     *         <p/>
     *         key=grammar_type(选择联系人时匹配到的语法类型)
     *         <p/>
     *         key=entry_type(入口类型)
     *         <p/>
     *         key=msg_type(短信的类型)
     */
    private HashMap buildSpeechParams(Context context, IntentType type,
            ViaAsrResult result)
    {
        HashMap paramMap = null;

        // Returns null when the result or the context is missing; otherwise returns a map,
        // possibly empty.
        if (null != result && null != context)
        {
            paramMap = new HashMap();
            
            // The engine value gates the grammar lookup: only value 0 searches the blackboard
            // grammar map.
            int resultType = result.getEngine();
            
            // 针对选择联系人及联系人号码,从黑板获取提向引擎上传的关键字并设置
            if ((IntentType.select_contact_name == type)
                    || (IntentType.select_contact_number == type))
            {
                if (resultType == 0)
                {
                    // key为选择联系人和选择联系人电话号码取值所提向引擎的上传关键字
                    // value为HandleGrammarData类对象
                    String key = result.rawText;
                    // The blackboard object is used only when it is a HashMap; any other type, or
                    // null, leaves grammar_type out.
                    Object object = HandleBlackboard.getObject();
                    if (object instanceof HashMap)
                    {
                        HashMap grammarBlackBoard = (HashMap) object;

                        if (null != key && null != grammarBlackBoard)
                        {
                            HandleGrammarData handleGrammar = null;
                            // An exact key match wins. Otherwise the first blackboard key
                            // contained in the raw text is used, in the map's unspecified
                            // iteration order. For example, raw text "abc xyz" with keys "abc" and
                            // "xyz" may pick either key.
                            Set<String> keyList = grammarBlackBoard.keySet();
                            // 黑板不包含返回的关键字时，取第一个被返回关键字包含的黑板关键字
                            if (!keyList.contains(key))
                            {
                                Iterator<String> keyIterator = keyList.iterator();
                                while (keyIterator.hasNext())
                                {
                                    String mapKey = keyIterator.next();
                                    if (key.contains(mapKey))
                                    {
                                        handleGrammar = (HandleGrammarData) grammarBlackBoard
                                                .get(mapKey);
                                        break;

                                    }
                                }

                            }
                            else
                            {
                                // 当黑板包含上传关键字时
                                handleGrammar = (HandleGrammarData) grammarBlackBoard.get(key);

                            }
                            
                            // No match leaves grammar_type out; when there is a match, the value
                            // is the grammar type's toString text.
                            if (null != handleGrammar)
                            {
                                paramMap.put("grammar_type", handleGrammar.mGrammarType.toString());
                            }

                        }
                    }
                }
            }
            
            // 记录入口类型
            if (type == null || (IntentType.normal == type))
            {
                // Entry type is added only for a null or normal intent. getEntryType maps the
                // result's integer to an EntryPoint and falls back to home.
                EntryPoint entryPoint = getEntryType(result.getEntryType());
                paramMap.put("entry_type", entryPoint.toString());
            }

            // 针对短信确认语的反馈进行事件上报
            if (IntentType.select_sms_send_confirm == type)
            {
                // msg_type is set only for the send-confirm intent with focus message. It is sms
                // when car mode is closed or the current record file name is empty, and mms
                // otherwise.
                if ("message".equals(result.focus))
                {
                    // key=msg_type(短信的类型)
                    if (!CarModeManager.isCarModeOpen()
                            || "".equals(HandleBlackboard.getCurrentRecordFileName()))
                    {
                        paramMap.put("msg_type", "sms");
                    }
                    else
                    {
                        paramMap.put("msg_type", "mms");
                    }
                }
            }
        }

        return paramMap;
    }
    
    /**
     * Takes focus, engine value and raw text from the result and passes them to resolveOpCode.
     * With a null result it passes a null focus (so the blackboard fallback applies), engine value
     * 0 and no confirm text.
     */
    private String resolveOpCodeFromResult(Context context, IntentType type,
            ViaAsrResult result)
    {
        int resultType = 0;
        String value = null;
        String opCode = null;
        if (result != null)
        {
            resultType = result.getEngine();
            value = result.rawText;
            opCode = resolveOpCode(context, result.focus, type, resultType, value);
        }
        else
        {
            opCode = resolveOpCode(context, null, type, resultType, value);
        }
        return opCode;
    }
    
    /**
     * 构造未经过滤结果的扩展参数
     * 
     * @param type 语意点
     * @param errorCode 用于确定入口类型的值
     * @return 语意点为null时返回null
     */
    private HashMap buildErrorParams(IntentType type, int errorCode)
    {
        HashMap paramMap = null;
        // A null intent gives null. Otherwise error_code is always the fixed 800027, and the
        // errorCode argument only picks the entry type for a normal intent.
        if (type != null)
        {
            paramMap = new HashMap();
            paramMap.put("error_code", Integer.toString(800027));
            if (IntentType.normal == type)
            {
                EntryPoint entryPoint = getEntryType(errorCode);

                paramMap.put("entry_type", entryPoint.toString());
            }
        }

        return paramMap;
    }
    
    /**
     * Wraps the caller's code as a decimal string under error_code, the form that appendOpLog's
     * String cast needs.
     */
    private HashMap buildErrorCodeParams(int errorCode)
    {
        HashMap paramMap = new HashMap();

        paramMap.put("error_code", Integer.toString(errorCode));
        return paramMap;

    }

    /**
     * Maps the integers 14 to 20 to entry points; anything else, including 0 or negative values,
     * returns home. For example, 19 gives speech_wake.
     */
    private EntryPoint getEntryType(int errorCode)
    {
        EntryPoint entryPoint = EntryPoint.home;
        switch (errorCode)
        {
            case 14:
                entryPoint = EntryPoint.shortcut;
                break;
            case 15:
                entryPoint = EntryPoint.search;
                break;
            case 16:
                entryPoint = EntryPoint.widget_call;
                break;
            case 17:
                entryPoint = EntryPoint.widget_sms;
                break;
            case 18:
                entryPoint = EntryPoint.widget_mic;
                break;
            case 19:
                entryPoint = EntryPoint.speech_wake;
                break;
            case 20:
                entryPoint = EntryPoint.bluetooth_wake;
                break;
            default:
                break;
        }
        return entryPoint;
    }
    
    /**
     * 记录通话或发短信的失败日志
     */
    public void recordErrorForFocus(IntentType type)
    {
        // Only telephone and message focus are logged, always with error code 800026; any other
        // focus, or none, writes nothing.
        String focus = HandleBlackboard.getFocus();
        // 对通话和发短信添加失败原因的统计
        if ("telephone".equals(focus)
                || "message".equals(focus))
        {
            appendErrorOpLog(type, 800026);
        }
    }
    
    /**
     * 记录执行失败的日志
     * 
     * @param type 当前的语意点
     * @param errorCode 错误码
     */
    public void appendErrorOpLog(IntentType type, int errorCode)
    {
        String opcode = null;
        
        // Both intent and context must be set; a null intent logs a message and writes nothing.
        if ((null != type) && (null != context))
        {
            // Resolution always uses engine value 0 and no confirm text. When the blackboard focus
            // is set, send-confirm therefore gives 02008 and sms content gives 02006.
            opcode = resolveOpCode(context, HandleBlackboard.getFocus(), type, 0, null);
            
            if (null == opcode)
            {
                AppLogger.logInfo("ViaFly_BlcOpLogHelper", "appendErrorOpLog | opCode is null");
                return;
            }

        }
        else
        {
            AppLogger.logInfo("ViaFly_BlcOpLogHelper", "appendErrorOpLog | intent type is not interaction");
            return;
        }
        long startTime = 0;
        // A zero interaction start stays 0, and appendOpLog then replaces it with the current
        // time.
        if (0 != HandleBlackboard.getInteractionStartTime())
        {
            startTime = HandleBlackboard.getInteractionStartTime();
        }

        appendOpLog(opcode, startTime, "failure",
                buildErrorCodeParams(errorCode));
    }
    
    /**
     * 记录执行成功的日志
     * 
     * @param type 当前的语意点
     * @param result 包含识别结果的ViaAsrResult
     */
    public void appendSpeechOpLog(IntentType type, ViaAsrResult result)
    {
        // Unlike appendErrorOpLog, this accepts a null intent, which resolves as normal.
        if (null == result || null == context)
        {
            return;
        }

        int resultType = result.getEngine();
        String opcode = resolveOpCodeFromResult(context, type, result);
        
        if (null == opcode)
        {
            AppLogger.logInfo("ViaFly_BlcOpLogHelper", "appendSpeechOpLog | opCode is null");
            return;
        }
        long startTime = 0;
        // The blackboard start time is used only for engine value 0. Any other engine value, or a
        // zero start, makes appendOpLog use the current time; for example, engine value 1 logs a
        // near-zero span.
        if (0 != HandleBlackboard.getInteractionStartTime() && 0 == resultType)
        {
            startTime = HandleBlackboard.getInteractionStartTime();
        }

        // 构造参数的map
        HashMap paramMap = buildSpeechParams(context, type, result);

        // 追加日志
        appendOpLog(opcode, startTime, "success", paramMap);
    }
    
    /**
     * 记录语音助手的人为操作
     * 
     * @param opeCode 日志中对应的操作码
     */
    public void appendManualOpLog(String opeCode)
    {
        // A null code is only reported here. The call below still runs, and appendOpLog then drops
        // the entry.
        if (null == opeCode)
        {
            AppLogger.logInfo("ViaFly_BlcOpLogHelper", "appendManualOpLog | opCode is null");
        }
        // 操作成功的时候没有相应的参数记录
        appendOpLog(opeCode, 0, "success", null);
    }
    
    /**
     * 根据结果码记录唤醒结果(只记录结果码1和2)
     */
    public void recordWakeResult(int resultCode)
    {
        String opcode = null;
        String value = "success";
        // Only result codes 1 and 2 get a code. Any other value leaves it null, and appendOpLog
        // logs a message and returns without writing.
        if (1 == resultCode)
        {
            opcode = "04001";
        }
        else if (2 == resultCode)
        {
            opcode = "04007";
        }
        appendOpLog(opcode, 0, value, null);
    }

    /**
     * 记录模式切换日志
     * 
     * @param mode 切换类型，只记录0和1
     */
    public void recordModeSwitch(int mode)
    {
        String operateCode = null;
        String value = "success";
        // Mode 0 or 1 picks a code; appendOpLog's null check drops any other mode.
        if (0 == mode)
        {
            operateCode = "04002";
        }
        else if (1 == mode)
        {
            operateCode = "04003";
        }
        appendOpLog(operateCode, 0, value, null);
    }
    
    /**
     * 记录未经过滤的结果日志
     * @param type 当前的语意点
     * @param result 识别结果
     */
    public void appendNoFilterOpLog(IntentType type, ViaAsrResult result)
    {

        if ((null == type) || null == (result))
        {
            AppLogger.logInfo("ViaFly_BlcOpLogHelper", "appendNoFilterOpLog | intent type is not interaction");
            return;
        }
        // Engine value 0 is forced regardless of the result, so select-contact intents always
        // resolve to the first code of each pair. For example, telephone with select_contact_name
        // gives 01002.
        String opcode = resolveOpCode(context, result.focus, type, 0, null);
        if (null == opcode)
        {
            AppLogger.logInfo("ViaFly_BlcOpLogHelper", "appendNoFilterOpLog | opCode is null");
            return;
        }

        long startTime = 0;

        if (0 != HandleBlackboard.getInteractionStartTime())
        {
            startTime = HandleBlackboard.getInteractionStartTime();
        }

        // 构造扩展信息的map
        HashMap paramMap = buildErrorParams(type, result.getEntryType());

        // 追加日志
        appendOpLog(opcode, startTime, "failure", paramMap);
    }
}
