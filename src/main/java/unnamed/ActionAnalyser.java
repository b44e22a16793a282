/*
 * Turns speech recognition output into biz_result XML documents wrapped in ViaAsrResult entries,
 * and picks recognition scenes and wake resources for a focus. Local engine results go through
 * parseAitalkResults: fillActionResult maps each one onto an ActionResult, getAitalkMinConfidence
 * gives the bar it must reach, and results that pass and share the first focus are merged into one
 * document. Online results arrive as bytes in parseMscResult, which reads them as UTF-8 and sends
 * them to getMscSmsResult (JSON) when mscScene is "sms" and to getActionResult (XML) otherwise.
 * The inherited state mscScene, localScene and tempScene steers the thresholds, scene names and
 * result rewriting, and the static AitalkManager.engineVersion chooses between the two
 * scene-naming schemes.
 */
package unnamed;

import android.content.Context;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.yd.business.speech.aitalk.interfaces.AitalkLangType;
import com.iflytek.yd.business.speech.aitalk.interfaces.AitalkResult;
import com.iflytek.yd.business.speech.aitalk.interfaces.Slot;
import com.iflytek.yd.util.StringUtil;
import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.xml.XmlDoc;
import com.iflytek.yd.util.xml.XmlElement;
import com.iflytek.yd.util.xml.XmlPacker;
import com.iflytek.yd.util.xml.XmlParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Builds every biz_result document with the same skeleton: version, rawtext and status elements,
 * then a result element whose focus child is always present.
 */
public class ActionAnalyser extends DefaultSpeechResult {

    private static final String TAG = "ViaFly_ActionAnalyser";
    /**
     * This field is static, so it is shared by every instance. Only parseMscResult sets it, and only
     * when a non-null result was built.
     */
    public static ViaAsrResult lastResult = null;
    /**
     * Written into the version element of every document built here and passed as the first
     * argument of every ViaAsrResult.
     */
    private static final String VERSION = "1.1";
    /**
     * Used only to load string resources: language names, and the tips attached to translation
     * results.
     */
    private Context context;
    /**
     * getSmsScene, getAitalkScene2 and getTempAitalkScene fill this from AitalkManager.getInstance() the
     * first time they need it.
     */
    private AitalkManager analyserConfig;

    public ActionAnalyser(Context context) {
        this.context = context;
    }

    /**
     * Only the two Chinese-language words and the two English-language words change actionResult,
     * by setting tip, source and target; any other text returns it unchanged. Callers ignore the
     * return value and rely on the changes to the object they passed in.
     */
    private ActionResult applyTranslateDialog(String srcCmd, ActionResult actionResult) {
        String tipString = null;
        if (actionResult == null || srcCmd == null) {
            return null;
        }
        // Both names are loaded on every call, even when srcCmd matches neither pair and they go
        // unused.
        String cnString = context.getString(R.string.zh_cn);
        String enString = context.getString(R.string.en_us);
        if (srcCmd.equals("中文") || srcCmd.equals("汉语")) {
            tipString = context
                    .getString(R.string.dialog_info_trans_switch_cn2en);
            actionResult.tip = tipString;
            actionResult.source = cnString;
            actionResult.target = enString;
        } else if (srcCmd.equals("英文") || srcCmd.equals("英语")) {
            tipString = context
                    .getString(R.string.dialog_info_trans_switch_en2cn);
            actionResult.tip = tipString;
            actionResult.source = enString;
            actionResult.target = cnString;
        }
        return actionResult;
    }

    /**
     * Maps the slots of one local result onto actionResult. When no slot is left after tag
     * removal, actionResult is not touched, so names stays null and parseAitalkResults skips it. Every slot
     * used here must hold at least one item id and one text, because index 0 is read without a
     * check.
     */
    private void fillActionResult(AitalkResult aitalkResult,
                                  ActionResult actionResult) {
        String action = "", operator = "", rawText = "";
        String[] names = null;
        String dialogInfo = null;
        String content = null;

        List<Slot> slots = aitalkResult.mSlotList;
        removeSentenceTags(slots);
        if (null == slots || slots.size() < 1) {
            Logging.e(TAG, "getAitalkResults Slot ERROR.");
            return;
        }

        // The first slot's first item id selects the command. The 10108 check below takes priority
        // over this id.
        int itemId = slots.get(0).mItemIds[0];
        int nextItemId = 0;
        // nextItemId is read only when there are at least three slots, because the 10108 branch
        // reads texts from slots 1 and 2. With two slots it stays 0 and the switch decides.
        if (slots.size() > 2) {
            nextItemId = slots.get(1).mItemIds[0];
        }
        if (nextItemId == 10108) {
            String smsSwitch = null;
            // If the first slot has no texts, no language switch is applied and rawText stays "",
            // but the result is still labelled translation/switch.
            if (slots.get(0).mItemTexts.length > 0) {
                smsSwitch = slots.get(0).mItemTexts[0];
                applyTranslateDialog(smsSwitch, actionResult);
                String wakeUpText = smsSwitch;
                wakeUpText += slots.get(1).mItemTexts[0];
                wakeUpText += slots.get(2).mItemTexts[0];
                rawText = wakeUpText;
            }

            action = "translation";
            operator = "switch";
            actionResult.action = action;
            actionResult.operation = operator;
            actionResult.rawText = rawText;
            // names is the first slot's text array, not a list of contact names. Any non-null
            // array keeps the result in parseAitalkResults.
            actionResult.names = slots.get(0).mItemTexts;
            actionResult.dialogInfo = null;
            actionResult.content = null;
            return;
        }

        switch (itemId) {
            // Needs a second slot for the callee. With one slot, names stays null and the result
            // is dropped later. With command text "call" and first name "N", rawText is "callN".
            case 10010:
                action = "telephone";
                operator = "call";
                if (slots.size() > 1) {
                    names = getSlotTexts(slots.get(1));
                    rawText = slots.get(0).mItemTexts[0] + names[0];
                }
                break;
            case 10020:
                action = "message";
                operator = "send";
                if (slots.size() > 1) {
                    names = getSlotTexts(slots.get(1));
                    rawText = slots.get(0).mItemTexts[0] + names[0];
                }
                // An optional third slot holds the message body. It goes into content and is also
                // appended to rawText, so rawText reads command + name + body.
                if (slots.size() > 2) {
                    content = slots.get(2).mItemTexts[0];
                    rawText += content;
                }
                break;
            case 10030:
                action = "app";
                operator = "launch";
                if (slots.size() > 1) {
                    names = getSlotTexts(slots.get(1));
                    rawText = slots.get(0).mItemTexts[0] + names[0];
                }
                break;
            // Slot layout is command, name, verb, and optionally a body. A verb id of 10010 means
            // call; any other id means send a message. The body is read only when the verb id is
            // exactly 10020. So [x, name, 10020, body] gives message/send with content body, while
            // [x, name, 10030] gives message/send with no content.
            case 10040:
                if (slots.size() > 2) {
                    if (slots.get(2).mItemIds[0] == 10010) {
                        action = "telephone";
                        operator = "call";
                    } else {
                        action = "message";
                        operator = "send";
                    }
                    names = getSlotTexts(slots.get(1));
                    rawText = slots.get(0).mItemTexts[0] + names[0] + slots.get(2).mItemTexts[0];
                }
                if (slots.size() > 3 && slots.get(2).mItemIds[0] == 10020) {
                    content = slots.get(3).mItemTexts[0];
                    rawText += content;
                }
                break;
            // Needs four slots. Action and operator stay empty unless the third slot is 10108, but
            // names is still set, so parseAitalkResults does not drop the result.
            case 10107:
                if (slots.size() > 3) {
                    if (slots.get(2).mItemIds[0] == 10108) {
                        action = "translation";
                        operator = "switch";
                    }
                    names = slots.get(1).mItemTexts;
                    int length = names.length;
                    // The first text of the second slot names the language. applyTranslateDialog
                    // fills the tip, source and target, and these survive the shared assignments
                    // at the end, which leave those three fields alone.
                    if (length > 0) {
                        applyTranslateDialog(names[0], actionResult);
                    }

                    rawText = slots.get(0).mItemTexts[0] + names[0] + slots.get(2).mItemTexts[0] + slots.get(3).mItemTexts[0];
                }
                break;
            default:
                // Remaining ids are mapped by range. Below 10010 the focus comes from
                // this.localScene, with "sms" reported as "message". 10100 to 10199 goes to
                // fillTranslateCommand and returns before the shared assignments below. 50000 to
                // 59999 and 90000 to 94999 take names from the first slot. Any other id leaves
                // names null.
                if (itemId < 10010) {
                    // The action is taken from the current local scene instead of the id, so the
                    // same id is labelled differently depending on which scene was loaded.
                    action = "sms".equals(this.localScene) ? "message" : this.localScene;
                    names = slots.get(0).mItemTexts;
                    rawText = names[0];
                } else if (itemId >= 10100 && itemId < 10200) {
                    // Only the first text of the first slot is passed on as the raw text.
                    // fillTranslateCommand sets every output field itself.
                    String iatResult = slots.get(0).mItemTexts[0];
                    fillTranslateCommand(actionResult, itemId, iatResult);
                    return;
                } else if (itemId >= 50000 && itemId < 60000) {
                    action = "message".equals(this.localScene) ? "message"
                            : "telephone".equals(this.localScene) ? "telephone"
                            : "contacts";
                    names = getSlotTexts(slots.get(0));
                    rawText = names[0];
                } else if (itemId >= 90000 && itemId < 95000) {
                    action = "app";
                    operator = "launch";
                    names = getSlotTexts(slots.get(0));
                    rawText = names[0];
                } else {
                    Logging.e(TAG, "getAitalkResults Slot ID ERROR. " + itemId);
                }
        }

        // These six assignments overwrite whatever the branches above left in the fields. tip,
        // source and target are not touched here, so values set earlier by applyTranslateDialog
        // remain.
        actionResult.action = action;
        actionResult.operation = operator;
        actionResult.rawText = rawText;
        actionResult.names = names;
        actionResult.dialogInfo = dialogInfo;
        actionResult.content = content;

    }

    /**
     * Writes the translation fields directly. names becomes an empty array rather than null, so
     * parseAitalkResults keeps the result, and dialogInfo becomes "", so an empty name list still produces
     * output. Ids in the range without a case keep empty action and operation.
     */
    private void fillTranslateCommand(ActionResult actionResult, int itemId,
                                      String iatResult) {
        // Loaded before the switch because only case 10103 uses them.
        String cnString = context.getString(R.string.zh_cn);
        String enString = context.getString(R.string.en_us);
        actionResult.rawText = iatResult;
        // Set before the switch so every case starts with an empty name list and empty dialog
        // info. Only case 10100 changes names afterwards.
        actionResult.names = new String[]{};
        actionResult.dialogInfo = "";
        switch (itemId) {
            case 10101:
                actionResult.action = "translation";
                actionResult.operation = "launch";
                // The opening tip follows the current blackboard mode: EnToCn gives the
                // English-to-Chinese opening text, and any other mode gives the Chinese-to-English
                // one.
                if (HandleBlackboard.getTranslateMode() == TranslateMode.EnToCn) {
                    actionResult.tip = context
                            .getString(R.string.dialog_info_trans_open_en2cn);
                } else {
                    actionResult.tip = context
                            .getString(R.string.dialog_info_trans_open_cn2en);
                }
                break;
            case 10102:
                actionResult.action = "translation";
                actionResult.operation = "exit";
                actionResult.tip = context
                        .getString(R.string.dialog_info_trans_close);
                break;
            case 10103:
                actionResult.action = "translation";
                actionResult.operation = "switch";
                // The switch goes away from the current mode. When the mode is EnToCn, the new
                // direction is Chinese to English, so source is zh and target is en; otherwise the
                // reverse.
                if (HandleBlackboard.getTranslateMode() == TranslateMode.EnToCn) {
                    actionResult.tip = context
                            .getString(R.string.dialog_info_trans_switch_cn2en);
                    actionResult.source = cnString;
                    actionResult.target = enString;
                } else {
                    actionResult.tip = context
                            .getString(R.string.dialog_info_trans_switch_en2cn);
                    actionResult.source = enString;
                    actionResult.target = cnString;
                }
                break;
            case 10106:
                actionResult.action = "translation";
                actionResult.operation = "switch_voice";
                actionResult.tip = context
                        .getString(R.string.dialog_info_switch_voice);
                break;
            case 10100:
                actionResult.action = "music";
                actionResult.operation = "buytone";
                // A null names list makes parseAitalkResults skip this result.
                actionResult.names = null;
                break;
        }
    }

    /**
     * With engine version 4, every candidate is returned. Otherwise an MSC scene or a confidence of
     * 50 or more keeps only the first candidate; for example, confidence 40 with no mscScene returns
     * all candidates. Returns null when the slot has no texts. Callers read names[0], so the slot
     * needs at least one text.
     */
    private String[] getSlotTexts(Slot slot) {
        String[] names = null;
        // Engine version 4 skips the confidence and scene test and returns the slot's own array,
        // which may be empty or null.
        if (AitalkManager.engineVersion == 4) {
            names = slot.mItemTexts;
        } else {
            // 无 MSC 焦点且可信度低时返回全部候选，否则只取第一个
            if (this.mscScene != null || slot.mConfidence >= 50) {
                if (slot.mItemTexts != null && slot.mItemTexts.length > 0) {
                    names = new String[]{slot.mItemTexts[0]};
                }
            } else {
                names = slot.mItemTexts;
            }
        }
        return names;
    }

    private void removeSentenceTags(List<Slot> slots) {
        Slot slot = null;
        if (slots == null) {
            return;
        }

        // The loop walks from the last index down, so removing index i never shifts a slot that
        // has not been checked yet. Each slot must hold at least one text, because index 0 is read
        // without a check.
        int slotSize = slots.size();

        // 删掉所有的<s>和</s>标签
        for (int i = slotSize - 1; i >= 0; i--) {
            slot = slots.get(i);
            if ("<s>".equals(slot.mItemTexts[0])
                    || "</s>".equals(slot.mItemTexts[0])) {
                slots.remove(i);
            }

        }
    }

    public static String getVersion() {
        return VERSION;
    }

    /**
     * Returns "talksms2" only when mscScene is null and the language is ChineseSms; every other case
     * gets "talksms".
     */
    private String getSmsScene() {
        if (null == analyserConfig) {
            analyserConfig = AitalkManager.getInstance();
        }

        String smsScene = "talksms";
        Logging.i(TAG, "getSmsScene mMscFocus="+this.mscScene+" type="+analyserConfig.getLangType());
        if (this.mscScene == null && AitalkLangType.ChineseSms == analyserConfig.getLangType())
            smsScene = "talksms2";

        return smsScene;
    }

    /**
     * The returned value is computed once per parseAitalkResults call and compared with each
     * result's confidence using >=.
     */
    private int getAitalkMinConfidence() {
        /* 可信度阈值如下：
         * 无 MSC 焦点时为 55（粤语为 50）
         * 有焦点时，短信/电话/开app为 55（粤语为 50），其余为 60
         * 临时场景时为 30
         * */
        int threshold = 50;
        int focusThreshold = 60;
        // Reads the language from the singleton on each call instead of caching it in
        // analyserConfig.
        AitalkLangType langType = AitalkManager.getInstance().getLangType();
        if ("message".equals(localScene) || "telephone".equals(localScene) || "app".equals(localScene)) {
            focusThreshold = (AitalkLangType.Cantonese == langType) ? 50 : 55;
        }
        // Later rules override earlier ones. For example, Chinese with an MSC scene and localScene
        // "telephone" gives 55, and the same call with tempScene true gives 30.
        if (null == this.mscScene) {
            // With no MSC scene, Cantonese keeps the starting value 50 and every other language
            // uses 55. For example, Cantonese with localScene "app" and no mscScene gives 50,
            // because focusThreshold is only used when mscScene is set.
            if (AitalkLangType.Cantonese != langType) {
                threshold = 55;
            }
        } else {
            threshold = focusThreshold;
        }
        // Runs after the focus rules, so a temp scene, or ChineseSms with no mscScene, lowers any of
        // them to 30. The sms and translation checks below override this in turn.
        if (tempScene || (AitalkLangType.ChineseSms == langType && this.mscScene == null)) {
            threshold = 30;
        }
        // 短信听写不做可信度过滤
        if ("sms".equals(localScene)) {
            // Every confidence passes against -1 in parseAitalkResults, because the comparison there is >=.
            threshold = -1;
        }
        // Checked last, so a translation scene always gets 30. It cannot clash with the sms rule,
        // because localScene holds only one value.
        if("translation".equals(localScene)){
            threshold = 30;
        }
        AppLogger.d(TAG, "getAitalkMinConfidence=" + threshold + " Focus=" + localScene + " IsTempScene=" + tempScene);
        return threshold;
    }

    /**
     * Returns a comma-separated list of scene names for engines other than version 4. Any focus
     * not listed here, and "all" for a language type other than the three handled, returns "".
     */
    private String getAitalkScene2(String focus) {
        if (null == analyserConfig) {
            analyserConfig = AitalkManager.getInstance();
        }

        String words = "";
        // For Chinese or ChineseSms, "all" combines call, SMS, app and command scenes. With
        // ChineseSms and no mscScene, that yields "talkcall,talksms2,talkapp,talkcmd".
        if ("all".equals(focus)) {
            if (AitalkLangType.Chinese == analyserConfig.getLangType() || AitalkLangType.ChineseSms == analyserConfig.getLangType()) {
                words = "talkcall,"
                        + getSmsScene() + ",talkapp,talkcmd";
            }
            // Cantonese "all" offers only the call and SMS scenes, without app or command.
            if (AitalkLangType.Cantonese == analyserConfig.getLangType()) {
                words = "talkcall,talksms";
            }
        } else if ("app".equals(focus)) {
            words = "talkapp";
        } else if ("message".equals(focus)) {
            words = getSmsScene() + ",talkname";
        } else if ("telephone".equals(focus)) {
            words = "talkcall,talkname";
        } else if ("translation".equals(focus)) {
            words = "talktrs";
        } else if("sms".equals(focus)){
            words = "sms.irf";
        }
        Logging.i(TAG, "getAitalkScene focus" + focus + " ==> " + words);
        return words;
    }

    /**
     * Version 4 uses one combined scene per focus. "sms" and any other unlisted focus are logged
     * and return "".
     */
    private String getAitalk4Scene(String focus) {
        String words = "";
        if ("all".equals(focus)) {
            words = "talkgo";
        } else if ("app".equals(focus)) {
            words = "talkapp";
        } else if ("message".equals(focus)) {
            words = "talksms";
        } else if ("telephone".equals(focus)) {
            words = "talkcall";
        } else if ("translation".equals(focus)) {
            words = "talktrs";
        } else{
            Logging.e(TAG, "getAitalk4Scene focus error."+focus);
        }
        return words;
    }

    /**
     * Returns null when the XML has no root. Otherwise it always returns a result, with focus
     * forced to "dialog" when the result element or its focus child is missing.
     */
    private ViaAsrResult getActionResult(String result) {
        ViaAsrResult ret = null;

        // The rawtext value is read from the root's first rawtext child. If that child is absent,
        // rawText stays "".
        XmlDoc xmlBiz = XmlParser.parse(result);
        String rawText = "";
        String focus = null;
        List<XmlElement> sub = null;
        if (xmlBiz.getRoot() != null) {
            sub = xmlBiz.getRoot().getSubElements().get("rawtext");
            if (sub != null && sub.size() > 0) {
                rawText = sub.get(0).getValue();
            }

            sub = xmlBiz.getRoot().getSubElements().get("result");
            XmlElement eleResult = null;
            if (sub != null && sub.size() > 0) {
                eleResult = sub.get(0);
            }

            if (eleResult != null) {
                sub = eleResult.getSubElements().get("focus");
                if (sub != null && sub.size() > 0) {
                    focus = sub.get(0).getValue();
                }
            }
            // Setting the fallback focus before the temp-scene test means a reply without any
            // focus is also rewritten when a temp scene is active.
            if (focus == null) {
                focus = "dialog";
                Logging.e(TAG, "getActionResult ERROR not ACTION.");
            }

            // 临时场景下焦点为 dialog 时, 以当前焦点重写结果
            if (this.isTempScene() && "dialog".equals(focus)) {
                Logging.i(TAG, "getActionResult TempScene dialog=>" + this.localScene);
                focus = this.localScene;
                // The rewritten document drops everything in the server result except the cleaned
                // raw text, which becomes both the rawtext element and the single object name
                // under the local focus.
                XmlDoc xmlDoc = new XmlDoc();
                XmlElement root = xmlDoc.addRoot("biz_result");
                if (rawText != null)
                    rawText = StringUtils.replaceNonAlnum(rawText, "");
                root.addSubElement("version").setValue(VERSION);
                root.addSubElement("rawtext").setValue(rawText);
                root.addSubElement("status").setValue("success");
                eleResult = root.addSubElement("result");
                eleResult.addSubElement("focus").setValue(focus);
                eleResult.addSubElement("object").addSubElement("name").setValue(rawText);
                // result is replaced, so the ViaAsrResult below carries the rebuilt XML and not
                // the server reply.
                result = XmlPacker.pack(xmlDoc);
            }

            // The confidence argument is 0 for every online action result.
            ret = new ViaAsrResult(VERSION, 0,
                    16, focus, rawText, result);
        } else {
            Logging.e(TAG, "getActionResult failed");
        }

        return ret;
    }

    /**
     * Returns null when the text is not a JSON object, or when no word could be collected. The
     * focus is always "message", with operation "sms".
     */
    private ViaAsrResult getMscSmsResult(String result) {
        ViaAsrResult ret = null;
        String focus = "message";
        String word = "";

        JSONTokener jsonTokener = new JSONTokener(result);
        JSONObject json = null;
        // A parse failure is swallowed and leaves json null, which leads to an empty word and a
        // null return.
        try {
            json = new JSONObject(jsonTokener);
        } catch (JSONException e1) {
        }
        if (json != null) {
            try {
                JSONObject mscObj = null;
                // Prefers a nested "cnt" object. If that lookup throws, the whole reply is parsed
                // again and used directly as the object that holds "ws".
                try {
                    mscObj = json.getJSONObject("cnt");
                } catch (Exception e) {
                    mscObj = new JSONObject(new JSONTokener(result));
                }
                JSONArray wsArray = mscObj.getJSONArray("ws");
                // Joins the first candidate of each word slot. ws
                // [{cw:[{w:"a"},{w:"b"}]},{cw:[{w:"c"}]}] yields "ac". An entry with an empty cw
                // array adds nothing.
                for (int j = 0; j < wsArray.length(); j++) {
                    JSONObject wordsObj = wsArray.getJSONObject(j);
                    JSONArray cwArray = wordsObj.getJSONArray("cw");
                    if (cwArray.length() > 0) {
                        JSONObject contentObj = cwArray.getJSONObject(0);
                        word += contentObj.getString("w");
                    }
                }
                Logging.d(TAG, "getMscResults content = " + word);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A JSON error partway through the loop keeps the words already joined, so a partial text
        // can still produce a result.
        if (word.length() == 0) {
            ret = null;
        } else {
            XmlDoc xmlDoc = new XmlDoc();
            XmlElement root = xmlDoc.addRoot("biz_result");
            root.addSubElement("version").setValue(VERSION);
            root.addSubElement("rawtext").setValue(word);
            root.addSubElement("json").setValue(result);
            root.addSubElement("status").setValue("success");
            XmlElement eleResult = root.addSubElement("result");
            eleResult.addSubElement("focus").setValue(focus);
            eleResult.addSubElement("action").addSubElement("operation").setValue("sms");
            eleResult.addSubElement("content").setValue(word);
            result = XmlPacker.pack(xmlDoc);
            ret = new ViaAsrResult(VERSION,
                    0, 16,
                    focus, word, result);
            AppLogger.i(TAG, "getSmsResult:" + result);
        }

        return ret;
    }

    /**
     * Adds one fixed "record" result with an empty rawtext and the word "RECORD". The return value
     * is the size of the whole output list, including entries added earlier.
     */
    @Override
    public int addRecordResult(List output) {
        ViaAsrResult ret = null;
        XmlDoc xmlDoc = new XmlDoc();
        XmlElement root = xmlDoc.addRoot("biz_result");
        root.addSubElement("version").setValue(VERSION);

        String status = "success";
        String word = "RECORD";
        String focus = "record";
        root.addSubElement("rawtext").setValue("");
        root.addSubElement("status").setValue(status);
        XmlElement eleResult = root.addSubElement("result");
        eleResult.addSubElement("focus").setValue(focus);
        String str = XmlPacker.pack(xmlDoc);
        Logging.d(TAG, "analysRecordResults xml:" + str);

        ret = new ViaAsrResult(VERSION, 0,
                1, focus, word, str);
        output.add(ret);

        return output.size();
    }

    /**
     * The score becomes a decimal string used as both the rawtext and the word. The result carries
     * confidence 0 and does not keep the score as a number.
     */
    @Override
    public int addWakeResult(List output, int score) {
        ViaAsrResult ret = null;
        String status = "success";
        String word = "" + score;
        String focus = "wake";
        XmlDoc document = new XmlDoc();
        XmlElement root = document.addRoot("biz_result");
        root.addSubElement("version").setValue(VERSION);
        root.addSubElement("rawtext").setValue(word);
        root.addSubElement("status").setValue(status);
        XmlElement eleResult = root.addSubElement("result");
        eleResult.addSubElement("focus").setValue(focus);
        String result = XmlPacker.pack(document);
        Logging.d(TAG, "analysWakeResults xml:" + result);
        ret = new ViaAsrResult(VERSION, 0,
                1, focus, word, result);
        output.add(ret);

        return output.size();
    }

    /**
     * Merges every result that passes the threshold and shares the first accepted focus into at
     * most one output entry. The return value is 0 when nothing was added, and otherwise the
     * output list's full size.
     */
    @Override
    public int parseAitalkResults(List input, List output) {
        if (input == null || output == null) {
            Logging.e(TAG, "getAitalkResult result or desResult null.");
            return 0;
        }

        // 取前几个aitalkAsrResult组合为一个规定格式,取第一个template的focus
        String focus = "";
        String action = "";
        String rawText = "";
        String tip = null;
        String dialog_info = null;
        String source = null;
        String target = null;
        String content = null;
        int confidence = 0;
        ArrayList<String> nameList = new ArrayList<String>();
        // Computed once, so every result in this batch is judged against the same scene state.
        int threshold = getAitalkMinConfidence();
        for (AitalkResult aitalkResult : (List<AitalkResult>) input) {
            ActionResult actionResult = new ActionResult();
            fillActionResult(aitalkResult, actionResult);
            // A null names array means fillActionResult could not map the slots. Such a result is
            // skipped before its confidence is even checked.
            if (actionResult.names == null) {
                Logging.d(TAG, "getAitalkResult unkown mSentenceId "
                        + aitalkResult.mSentenceId);
                continue;
            }

            // Results below the threshold contribute nothing, not even names.
            if (aitalkResult.mConfidence >= threshold) {
                // The first accepted result fixes focus, operation, rawText, confidence, source,
                // target, tip and content. Because focus starts as "", an accepted result with an
                // empty action leaves focus empty, and the next accepted result takes over these
                // fields while the names already collected stay.
                if (focus == null || focus.length() == 0) {
                    focus = actionResult.action;
                    action = actionResult.operation;
                    rawText = actionResult.rawText;
                    confidence = aitalkResult.mConfidence;
                    source = actionResult.source;
                    target = actionResult.target;
                    tip = actionResult.tip;
                    content = actionResult.content;
                } else if (!focus.equals(actionResult.action)) {
                    Logging.d(TAG, "getAitalkResult focus different."
                            + actionResult.action);
                    continue;
                }
                for (String name : actionResult.names) {
                    nameList.add(name);
                }
                // Dialog info is taken only while no names have been collected, which in practice
                // means a translation command with its empty name array.
                if (nameList.size() == 0) {
                    dialog_info = actionResult.dialogInfo;
                }
            }
        }

        // Nothing is added when there are no names and no dialog info, for example when every
        // result fell below the threshold.
        if (nameList.size() == 0 && dialog_info == null) {
            Logging.d(TAG,
                    "analysAitalkResults error NO NAME and DialogINFO");
            return 0;

        }

        XmlDoc xmlDoc = new XmlDoc();
        XmlElement root = xmlDoc.addRoot("biz_result");
        root.addSubElement("version").setValue(VERSION);
        root.addSubElement("rawtext").setValue(rawText);
        root.addSubElement("status").setValue("success");

        XmlElement eleResult = root.addSubElement("result");
        eleResult.addSubElement("focus").setValue(focus);
        // Written only when dialog info was captured, so ordinary name results carry no
        // dialog_info element.
        if (dialog_info != null) {
            eleResult.addSubElement("dialog_info").setValue(dialog_info);
        }

        if (action != null) {
            XmlElement subAction = eleResult.addSubElement("action");
            subAction.addSubElement("operation").setValue(action);
            if (tip != null) {
                subAction.addSubElement("tip").setValue(tip);
            }
        }

        // The object element is always added, even when it stays empty, as it does for translation
        // commands with no source, target or names.
        XmlElement name = eleResult.addSubElement("object");
        if (source != null) {
            name.addSubElement("source").setValue(source);
        }
        if (target != null) {
            name.addSubElement("target").setValue(target);
        }
        if (content != null) {
            eleResult.addSubElement("content").setValue(content);
        }
        for (String word : nameList) {
            name.addSubElement("name").setValue(word);
        }

        String result = XmlPacker.pack(xmlDoc);
        Logging.d(TAG, "getAitalkResult xml:" + result);
        // The confidence is that of the first accepted result, not the highest one.
        ViaAsrResult ret = new ViaAsrResult(VERSION, confidence,
                1, focus, rawText, result);
        output.add(ret);

        return output.size();
    }

    /**
     * Online results are decoded as UTF-8. Which parser runs depends on mscScene, not localScene.
     */
    @Override
    public int parseMscResult(byte[] input, List output) {

        if (input == null || output == null) {
            Logging.e(TAG, "getMscResults result or desResult null.");
            return 0;
        }

        try {
            String msc_result = new String(input, "UTF-8");
            Logging.e(TAG, "getMscResults result  " + msc_result);

            ViaAsrResult ret = null;
            // Only the exact scene "sms" is read as JSON. Every other value, including null, is
            // read as XML.
            if ("sms".equals(mscScene)) {
                ret = getMscSmsResult(msc_result);
            } else {
                ret = getActionResult(msc_result);
            }

            // When no result was built, output is left unchanged and lastResult keeps its earlier
            // value.
            if (null != ret) {
                lastResult = ret;
                output.add(ret);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return 0;
        }

        return output.size();
    }

    /**
     * Version 4 uses the single temp scene. Other engines prepend the temp scene to the language's
     * "all" list; a language type other than the three handled yields "".
     */
    @Override
    public String getTempAitalkScene() {
        String words = "";
        if (AitalkManager.engineVersion == 4) {
            words = "talktemp";
        } else {//临时场景
            if (null == analyserConfig) {
                analyserConfig = AitalkManager.getInstance();
            }

            if (AitalkLangType.Chinese == analyserConfig.getLangType() || AitalkLangType.ChineseSms == analyserConfig.getLangType())
                words = "talktemp,talkcall,"
                        + getSmsScene() + ",talkapp,talkcmd";
            if (AitalkLangType.Cantonese == analyserConfig.getLangType())
                words = "talktemp,talkcall,talksms";

            Logging.i(TAG, "getAitalk5TempScene  ==> " + words);
        }

        return words;
    }

    @Override
    public String getTempSceneName() {
        return "talktemp";
    }

    /**
     * Returns true only for the telephone, message and app focuses. These are the same three that
     * get the lower focus threshold in getAitalkMinConfidence.
     */
    @Override
    public boolean isLocalFallbackScene(String main) {
        if ("telephone".equals(main) || "message".equals(main) || "app".equals(main)) {
            return true;
        }
        return false;
    }

    /**
     * The engine version is read on every call, so a change to AitalkManager.engineVersion takes
     * effect for the next scene request.
     */
    @Override
    public String getAitalkScene(String focus) {
        return AitalkManager.engineVersion == 4 ?
                getAitalk4Scene(focus) : getAitalkScene2(focus);
    }

    @Override
    public String getWakeResPath(String scene) {

        String path = "";
        // An empty scene, or "all", uses the general wake model, and "telephone" uses the call
        // model. Any other scene is logged and returns "".
        if (StringUtil.isEmpty(scene) || "all".equals(scene)) {
            path = "ivw/ivModel.irf";
        } else if ("telephone".equals(scene)) {
            path = "ivw/ivModel_call.irf";
        } else {
            Logging.e(TAG, "getWakeResPath error scene=" + scene);
        }

        Logging.i(TAG, "SPEECH getWakeResPath scene=" + scene);
        return path;
    }

}
