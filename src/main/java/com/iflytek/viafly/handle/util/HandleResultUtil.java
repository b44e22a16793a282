/*
 * Static helpers that a voice dialog flow uses to classify speech recognition results and keep
 * shared state on HandleBlackboard up to date. The predicates read the blackboard's intent type
 * and focus, or a ContactFilterResult, to decide which scene applies. isRetryScence combines
 * checkSelectResult with checkRecoResult, which runs a focus-specific recognize filter and then a
 * contact lookup. getTransformResult rewrites a raw result into an action result for the current
 * blackboard state, or returns null when no rule matches. updateHandleBlackboard writes the state
 * that these checks read later, so it must run before them for their answers to reflect the
 * current dialog.
 */
package com.iflytek.viafly.handle.util;

import android.content.Context;
import android.content.Intent;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.dialogmode.ui.sms.WidgetSmsInputView;
import com.iflytek.viafly.filter.factory.RecognizeFilterFactory;
import com.iflytek.viafly.filter.impl.ContactRecognizeFilter;
import com.iflytek.viafly.filter.impl.MessageRecognizeFilter;
import com.iflytek.viafly.filter.impl.TelephoneRecognizeFilter;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.filter.result.impl.ContactFilterResult;
import com.iflytek.viafly.handle.RecognizerResultFactory;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.HandleGrammarType;
import com.iflytek.viafly.handle.entities.IntentType;
import com.iflytek.yd.util.xml.XmlDoc;
import com.iflytek.yd.util.xml.XmlElement;
import com.iflytek.yd.util.xml.XmlPacker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.ActionAnalyser;
import unnamed.ContactCompareManager;
import unnamed.ContactManager;
import unnamed.ContactRecord;
import unnamed.ContactSetResolver;

/**
 * 与讯飞的语音识别交互，业务逻辑操作工具类
 *
 */
public class HandleResultUtil {

    /**
     * 判断是否进入编辑面板
     *
     * @return
     */
    public static boolean isEditHandleScene() {
        // True only for these three intent types; a null intent type or any other value counts as
        // not editing.
        if (HandleBlackboard.getIntentType() == IntentType.sms_content
                || HandleBlackboard.getIntentType() == IntentType.select_schedule_confirm || HandleBlackboard.getIntentType() == IntentType.select_sms_send_confirm)
            return true;
        else
            return false;
    }

    /**
     * 判断是否为新建联系人场景
     *
     * @param contactFilterResult
     * @return
     */
    public static boolean isEnterNewContactScene(ContactFilterResult contactFilterResult) {
        // The operation must equal "create" exactly, so a null result, a null operation or any
        // other string gives false.
        if (contactFilterResult != null && contactFilterResult.getOperation() != null
                && contactFilterResult.getOperation().equals("create"))
            return true;
        else
            return false;
    }

    /**
     * 判断是否为简单命令场景
     *
     * @param contactFilterResult
     * @return
     */
    public static boolean isSimpleCommandScene(ContactFilterResult contactFilterResult) {
        // Example: operation "call" with null name and number lists gives true, while operation
        // "search" or "sms" gives false whatever the lists hold.
        boolean isSimpleCommandScene = false;
        if (contactFilterResult != null) {
            String operation = contactFilterResult.getOperation();
            // The lists must be null, not merely empty, so a result carrying an empty name list is
            // not treated as a simple command.
            if ((operation == null || (!operation.equals("search") && !operation.equals("sms")))
                    && contactFilterResult.getNameList() == null && contactFilterResult.getNumberList() == null)
                isSimpleCommandScene = true;
        }
        return isSimpleCommandScene;
    }

    /**
     * 判断回复短信场景
     *
     * @param contactFilterResult
     * @return
     */
    public static boolean isReceiveSmsScene(ContactFilterResult contactFilterResult) {
        // All four conditions must hold: operation "send", channel "message", and a name list with
        // at least one entry.
        if (contactFilterResult != null && contactFilterResult.getOperation() != null
                && contactFilterResult.getOperation().equals("send") && contactFilterResult.getChannel() != null
                && contactFilterResult.getChannel().equals("message") && contactFilterResult.getNameList() != null
                && contactFilterResult.getNameList().size() > 0)
            return true;
        else
            return false;
    }

    /**
     * 判定是否进入号码和联系人重指情景
     *
     * @param ctx
     * @param recoResult
     * @return
     */
    public static boolean isRetryScence(Context ctx, ViaAsrResult recoResult) {
        // 如果不是返回的三种语义类型
        if (null == recoResult)
            return false;
        // Only these three values of recoResult.focus can lead to a retry. Any other value, including
        // null, returns false here.
        if (!"message".equals(recoResult.focus) && !"telephone".equals(recoResult.focus)
                && !"contacts".equals(recoResult.focus)) {
            return false;
        }

        // iret is the answer and stays false unless every retry condition below holds.
        boolean iret = false;
        boolean bRets = false;

        // 选择联系人的场景
        if ((HandleBlackboard.getIntentType() == IntentType.select_contact_name || HandleBlackboard.getIntentType() == IntentType.select_contact_number)
                && !checkSelectResult(recoResult)) {
            // 返回内容是选择联系人与号码中的某一项
            bRets = checkRecoResult(ctx, recoResult);

            // A retry is signalled only when the utterance matched none of the panel's candidate
            // keys and a fresh contact lookup also found nothing. Example: intent
            // select_contact_name, rawText naming no candidate and no stored contact, gives true.
            if (!bRets)
                // 选择回复结果失败，判断选择结果到联系人的重指结果
                iret = true;
        }

        return iret;
    }

    /**
     * 判定进入选择联系名称、联系号码场景
     *
     * @param ctx
     * @param recoResult
     * @return
     */
    public static boolean checkRecoResult(Context ctx, ViaAsrResult recoResult) {
        if (null == recoResult)
            return false;

        // The resolver is created per call and is passed on to queryContactInfo, which uses it for
        // both kinds of lookup.
        ContactSetResolver contactSetResolver = new ContactSetResolver(ctx);
        ContactFilterResult comparedResult = new ContactFilterResult();
        RecognizeFilter filter = null;

        // recoResult.focus must not be null here. Any value other than the three below returns false
        // before contacts are queried.
        if (recoResult.focus.equals("telephone")) { // 电话
            filter = new TelephoneRecognizeFilter();
        } else if (recoResult.focus.equals("message")) { // 短信
            filter = new MessageRecognizeFilter();
        } else if (recoResult.focus.equals("contacts")) { // 联系人
            filter = new ContactRecognizeFilter();
        } else {
            return false;
        }
        // The cast assumes each of the three filters returns a ContactFilterResult; a null return
        // ends the check below with false.
        comparedResult = (ContactFilterResult) filter.filterRecognizeResult(recoResult);

        if (null == comparedResult)
            return false;

        // Success means the lookup returned at least one contact set; an empty or null list gives
        // false.
        List contactSetSource = queryContactInfo(ctx, contactSetResolver, comparedResult, recoResult);
        if (contactSetSource != null && contactSetSource.size() > 0) {
            return true;
        }
        return false;
    }

    private static List queryContactInfo(Context ctx, ContactSetResolver contactSetResolver,
                                         ContactFilterResult comparedResult, ViaAsrResult recoResult) {
        // When a specific contact set exists the list holds exactly that one entry; otherwise it
        // is replaced by the name and number lookup's result, which may be null.
        List contactSetSource = new ArrayList();

        // 点名和点号场景，直接获取匹配的联系人信息
        if (isSpecNumberScene(ctx, contactSetResolver, comparedResult)) {
            // 联系人库中匹配的结果
            contactSetSource.add(contactSetResolver.getSpecContactSet(ctx, comparedResult));

        } else {
            // This fallback searches by the name and number lists from the filter result, with the
            // raw recognition result passed along as well.
            contactSetSource =
                    contactSetResolver.getContactSetsByName(ctx, recoResult, comparedResult.getNameList(),
                            comparedResult.getNumberList());
        }
        return contactSetSource;
    }

    /**
     * 点名和点号场景
     *
     * @param contactFilterResult
     * @return
     */
    public static boolean isSpecNumberScene(Context ctx, ContactSetResolver contactSetResolver,
                                            ContactFilterResult contactFilterResult) {
        // A null resolver gives false without any lookup, and so does a null specific contact set
        // from the resolver.
        if (contactSetResolver != null && contactSetResolver.getSpecContactSet(ctx, contactFilterResult) != null)
            return true;
        else
            return false;
    }

    /**
     * 检查选择联系人面板，候选项是否包含语音识别的结果
     *
     * @param recoResult
     * @return
     */
    public static boolean checkSelectResult(ViaAsrResult recoResult) {
        boolean bret = false;
        // 获取联系人选择面板的内容列表Id，内容
        HashMap<String, String> context = (HashMap<String, String>) HandleBlackboard.getObject();
        // recoResult must be non-null here, because rawText is read without a check.
        String rawtext = recoResult.rawText;

        if (rawtext == null || context == null) {
            return false;
        }

        // The match is by substring, not equality. Example: keys {"1", "2"} and rawText "the 2nd
        // one" give true on key "2", and key "1" would also match rawText "10".
        Iterator<String> iter = context.keySet().iterator();
        while (iter != null && iter.hasNext()) {
            String key = iter.next();
            if (rawtext.contains(key)) {
                bret = true;
                break;
            }
        }

        return bret;
    }

    /**
     * 检查识别内容是否是合法的指令
     *
     * @param rawtext
     * @return
     */
    public static boolean checkSelectContent(String rawtext) {
        boolean bret = false;

        if (rawtext == null) {
            return bret;
        }
        // The grammar array comes from the blackboard; when it is null or empty, every input gives
        // false.
        String[] rets = HandleBlackboard.getGrammar();
        if (rets != null && rets.length != 0) {
            int size = rets.length;
            for (int i = 0; i < size; i++) {
                // Entries are compared by exact, case-sensitive equality with the whole recognized
                // text, unlike the substring match in checkSelectResult.
                if (rets[i].equals(rawtext)) {
                    bret = true;
                    break;
                }
            }
        }

        return bret;
    }

    /**
     * 判定 语音识别结果字段是否符号语义格式
     */
    public static ViaAsrResult getTransformResult(DialogModeHandlerContext handlerContext, ViaAsrResult rawRecoResult) {
        ViaAsrResult resultRet = null;
        if (rawRecoResult == null) {
            return null;
        }

        if (handlerContext == null) {
            return null;
        }
        String blackBoardFocus = HandleBlackboard.getFocus();
        // The filter is chosen by the factory from the raw result, and its output supplies the raw
        // text that the edit-mode branches copy into new action results.
        RecognizeFilter ff = RecognizeFilterFactory.createFilterInstance(rawRecoResult);

        FilterResult result = ff.filterRecognizeResult(rawRecoResult);

        // 编辑状态下
        if (handlerContext.isEditMode()) {

            // SMS content dictation is checked before the "dialog" branch and applies whatever
            // value rawRecoResult.focus has.
            if ("message".equals(blackBoardFocus)
                    && HandleBlackboard.getIntentType() == IntentType.sms_content) {
                String rawtext = result.getRawText();
                resultRet = RecognizerResultFactory.newInstance("action_sms_content", rawtext);

                // Each new action result gets prompt mode 0 and keeps the input type of the raw
                // result.
                resultRet.setPromptMode(0);
                resultRet.setInputType(rawRecoResult.getInputType());
            } else if ("dialog".equals(rawRecoResult.focus)) {
                if ("telephone".equals(blackBoardFocus)
                        || "message".equals(blackBoardFocus)
                        || "contacts".equals(blackBoardFocus)) {
                    // Under a contact-related focus only these three intent types yield a result;
                    // any other intent leaves resultRet null.
                    if (HandleBlackboard.getIntentType() == IntentType.select_contact_name) {
                        String rawtext = result.getRawText();
                        resultRet = RecognizerResultFactory.newInstance("action_select_contact_name", rawtext);

                        resultRet.setPromptMode(0);
                        resultRet.setInputType(rawRecoResult.getInputType());
                    } else if (HandleBlackboard.getIntentType() == IntentType.select_contact_number) {
                        String rawtext = result.getRawText();
                        resultRet = RecognizerResultFactory.newInstance("action_select_contact_number", rawtext);

                        resultRet.setPromptMode(0);
                        resultRet.setInputType(rawRecoResult.getInputType());
                    } else if (HandleBlackboard.getIntentType() == IntentType.select_sms_send_confirm) {
                        String rawtext = result.getRawText();
                        resultRet = RecognizerResultFactory.newInstance(
                                "action_select_sms_send_confirm", rawtext);

                        resultRet.setPromptMode(0);
                        resultRet.setInputType(rawRecoResult.getInputType());
                    }
                } else if ("schedule".equals(blackBoardFocus)) {
                    String rawtext = result.getRawText();
                    resultRet = RecognizerResultFactory.newInstance("action_select_schedule_time", rawtext);
                    resultRet.setPromptMode(0);
                    resultRet.setInputType(rawRecoResult.getInputType());
                } else if ("music".equals(blackBoardFocus)) {
                    String rawtext = result.getRawText();
                    // The result is produced only when both substrings appear; otherwise the
                    // method returns null.
                    if (rawtext.contains("设为") && rawtext.contains("彩铃")) {
                        resultRet = RecognizerResultFactory.newInstance("action_set_as_ringingtone",
                                rawtext);
                        resultRet.setPromptMode(0);
                        resultRet.setInputType(rawRecoResult.getInputType());
                    } else {
                        resultRet = null;
                    }
                }
            }
        }
        // 正常态下
        else {
            // In normal mode a contact-related focus with the simple intent is rebuilt under the
            // blackboard's focus, which replaces the raw focus.
            if (("telephone".equals(rawRecoResult.focus)
                    || "message".equals(rawRecoResult.focus) || "contacts".equals(rawRecoResult.focus))
                    && HandleBlackboard.getIntentType() == IntentType.simple) {
                // 点名场景
                resultRet =
                        new ViaAsrResult(rawRecoResult.version, rawRecoResult.confidence, rawRecoResult.engine, HandleBlackboard.getFocus(),
                                rawRecoResult.rawText, rawRecoResult.xml);
                resultRet.setInputType(rawRecoResult.getInputType());
                // Clearing the intent type here means the next simple-scene check no longer
                // matches until something sets the intent again.
                HandleBlackboard.setIntentType(null);
            }

            if ("record".equals(rawRecoResult.focus)) {
                // A "record" focus is answered with a synthetic semantic document: focus
                // "message", operation "sms", and empty raw text and content. The result object
                // also gets an empty raw text, and its input type is not copied from the raw
                // result.
                XmlDoc bizResult = new XmlDoc();
                XmlElement node = bizResult.addRoot("biz_result");

                XmlElement versionElement = node.addSubElement("version");
                XmlElement rawtextElement = node.addSubElement("rawtext");
                XmlElement statusElement = node.addSubElement("status");
                // The version element takes its value from ActionAnalyser, not from the raw
                // result.
                versionElement.setValue(ActionAnalyser.getVersion());
                rawtextElement.setValue("");
                statusElement.setValue("success");
                XmlElement resultElement = node.addSubElement("result");

                XmlElement focusElement = resultElement.addSubElement("focus");
                XmlElement actionElement = resultElement.addSubElement("action");
                XmlElement operationElement = actionElement.addSubElement("operation");
                XmlElement contentElement = resultElement.addSubElement("content");
                focusElement.setValue("message");
                operationElement.setValue("sms");
                contentElement.setValue("");
                String semantic = XmlPacker.pack(bizResult);
                resultRet =
                        new ViaAsrResult(rawRecoResult.version, rawRecoResult.confidence, rawRecoResult.engine, HandleBlackboard.getFocus(), "",
                                semantic);
            }

        }

        // Null is returned whenever no branch above matched, and callers must handle it.
        return resultRet;
    }

    /**
     * 点名发短信时，根据联系人的ID和联系方式的名称，查询出语义中展示给用户的完整短信联系方式
     *
     * @param ctx
     * @param name
     * @return
     */
    public static List getDefaultSmsContactItems(Context ctx, String name) {
        // The method returns null when the name is null, when ContactCompareManager has no info
        // for it, or when the contact query finds no records.
        List clist = null;
        if (name != null && ContactCompareManager.getContactInfo(name) != null) {
            List<String> nameList = new ArrayList<String>();
            nameList.add(name);
            // 查询联系人完整数据
            List<ContactRecord> contactRecords = ContactManager.getInstance(ctx).queryContacts(false, nameList);
            if (contactRecords != null && contactRecords.size() > 0) {
                ContactInteractionHelper contactInteractionHelper = new ContactInteractionHelper(ctx);
                // Only the first matching record's numbers are used, and the interaction is set up
                // with channel "message" and the value 1.
                contactInteractionHelper.setContactInfo("message", name, 1,
                        contactInteractionHelper.getContactNumberList(contactRecords.get(0)));
                clist = contactInteractionHelper.getDefaultContactItems(name, contactInteractionHelper.getContactInteractionResult().getShowContactList());
            }
        }
        return clist;
    }

    public static HashMap<String, HandleGrammarType> getSendSmsGrammarType(Context context) {
        // Keys are localized resource strings. If two of them resolve to the same text, the later
        // put overwrites the earlier mapping.
        HashMap<String, HandleGrammarType> ruleMap = new HashMap<String, HandleGrammarType>();
        // [发送]
        ruleMap.put(context.getString(R.string.voice_interation_send), HandleGrammarType.confirm);
        // [确认]
        ruleMap.put(context.getString(R.string.voice_interation_confirm), HandleGrammarType.confirm);
        // [确定]
        ruleMap.put(context.getString(R.string.voice_interation_confirm2), HandleGrammarType.confirm);
        // [取消]
        ruleMap.put(context.getString(R.string.voice_interation_cancel), HandleGrammarType.cancel);
        return ruleMap;
    }

	/*
     *重指分支业务逻辑
	 */

    public static ViaAsrResult parseRetryResult(ViaAsrResult rawResult) {
        ViaAsrResult result = null;
        if (rawResult == null)
            return null;
        // Every field of the raw result is copied except focus, which is taken from the blackboard
        // so that a retry keeps the scene's channel.
        result =
                new ViaAsrResult(rawResult.version, rawResult.confidence, rawResult.engine, HandleBlackboard.getFocus(), rawResult.rawText,
                        rawResult.xml);
        result.setInputType(rawResult.getInputType());
        return result;
    }

    /**
     * Each argument overwrites its blackboard field, so passing null clears that field.
     */
    public static void updateHandleBlackboard(String focus, List contactSets,
                                              IntentType intentType, String[] regrammar, Object object, int retryCount,
                                              String retryContent,
                                              String smsContent, Intent speechIntent,
                                              List showContentList) {
        // 更新选择内容列表
        HandleBlackboard.setContactSets(contactSets);

        // 更新适应语法类型列表
        HandleBlackboard.setGrammar(regrammar);

        // 更新语义意图
        HandleBlackboard.setIntentType(intentType);

        // 更新选择列表内容
        HandleBlackboard.setObject(object);

        // 更新重指次数
        HandleBlackboard.setRetryCount(retryCount);

        // 更新语音Intent
        HandleBlackboard.setSpeechIntent(speechIntent);

        // 更新渠道类型
        HandleBlackboard.setFocus(focus);

        // 更新短信内容
        HandleBlackboard.appendSmsContent(smsContent);

        // 更新重指备选语法内容
        HandleBlackboard.setRetryContent(retryContent);

        // 更新所有展示联系人
        HandleBlackboard.setShowContentList(showContentList);
    }

    public static void setInputViewToCache(WidgetSmsInputView InputView) {
        HandleBlackboard.setInputView(InputView);
    }


}
