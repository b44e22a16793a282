/*
 * Builds synthetic recognition results for actions chosen by hand, so they can travel the same
 * handling path as spoken input. newInstance picks a branch by action string and writes a
 * biz_result XML document whose focus, action and object or content nodes describe that action. It
 * then packs the document to a string and wraps it in a ViaAsrResult carrying the focus and a
 * display text. The only shared state it touches is the focus on HandleBlackboard, which the
 * contact branches read and may rewrite before use.
 */
package com.iflytek.viafly.handle;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.yd.util.xml.XmlDoc;
import com.iflytek.yd.util.xml.XmlElement;
import com.iflytek.yd.util.xml.XmlPacker;

import unnamed.AppLogger;
import unnamed.ActionAnalyser;

public class RecognizerResultFactory {
    private static final String TAG = "RecognizerResultFactory";

    /**
     * data holds the action's arguments as Strings, in a fixed order per branch. A missing index
     * throws ArrayIndexOutOfBoundsException, a non-String element throws ClassCastException, and a
     * null array throws as soon as it is indexed.
     */
    public static ViaAsrResult newInstance(String action, Object... data) {
        ViaAsrResult asrResult = null;

        // Contact-name, call and message selections share this branch; the call and message
        // constants are matched by their literal values.
        if (ManualSelectHandler.ACTION_SELECT_CONTACT_NAME.equals(action) ||
                "action_call".equals(action) ||
                "action_message".equals(action)) {
            // Each branch builds a fresh XmlDoc, so no two results share nodes.
            XmlDoc xmlDoc = new XmlDoc();
            // Most branches emit the same skeleton: version, rawtext, a success status, then a
            // result node holding focus, action and object. The driver and vehicle branches omit
            // version and rawtext.
            XmlElement root = xmlDoc.addRoot("biz_result");
            XmlElement version = root.addSubElement("version");
            version.setValue(ActionAnalyser.getVersion());
            XmlElement rawtext = root.addSubElement("rawtext");
            // data[0] is the selected text. It is reused as rawtext, as the object name and as the
            // result's text.
            rawtext.setValue((String) data[0]);
            XmlElement status = root.addSubElement("status");
            status.setValue("success");
            XmlElement result = root.addSubElement("result");
            XmlElement focus = result.addSubElement("focus");
            // The focus is read once here, before any rewrite, and read again after it. This lets
            // both values be logged.
            String nowFocus = HandleBlackboard.getFocus();
            AppLogger.logInfo(TAG, "------------------->>> current focus:" + nowFocus);
            // 如果当前的焦点为联系人焦点，且操作意图为呼叫，将焦点修改为电话焦点
            if ("contacts".equals(nowFocus)) {
                if (ManualSelectHandler.ACTION_CALL.equals(action)) {
                    HandleBlackboard.setFocus("telephone");
                    // 如果当前的焦点为联系人焦点，且操作意图为发短信，将焦点修改为短信焦点
                } else if (ManualSelectHandler.ACTION_MESSAGE.equals(action)) {
                    HandleBlackboard.setFocus("message");
                }
            }
            String targetFocus = HandleBlackboard.getFocus();
            AppLogger.logInfo(TAG, "------------------->>> destination focus:" + targetFocus);
            // The XML focus and the ViaAsrResult focus both come from this post-rewrite value, so
            // they agree.
            focus.setValue(targetFocus);
            XmlElement act = result.addSubElement("action");
            XmlElement operation = act.addSubElement("operation");
            // In the selection branches the operation node is written but left without a value.
            operation.setValue(null);
            XmlElement object = result.addSubElement("object");
            XmlElement name = object.addSubElement("name");
            name.setValue((String) data[0]);
            // The packed XML string becomes the result body handed to ViaAsrResult.
            String strResult = XmlPacker.pack(xmlDoc);
            // The version is read again from ActionAnalyser, so it matches the version node
            // written into the XML.
            asrResult = new ViaAsrResult(ActionAnalyser.getVersion(), 0, 0,
                    targetFocus, (String) data[0], strResult);
            // Prompt mode is 1 in every branch except send message and other search, which use 0.
            asrResult.setPromptMode(1);
        } else if (ManualSelectHandler.ACTION_SELECT_CONTACT_NUMBER
                .equals(action)) {
            // Number selection writes the same nodes as the contact-name branch but never rewrites
            // the focus.
            XmlDoc xmlDoc = new XmlDoc();
            XmlElement root = xmlDoc.addRoot("biz_result");
            XmlElement version = root.addSubElement("version");
            version.setValue(ActionAnalyser.getVersion());
            XmlElement rawtext = root.addSubElement("rawtext");
            rawtext.setValue((String) data[0]);
            XmlElement status = root.addSubElement("status");
            status.setValue("success");
            XmlElement result = root.addSubElement("result");
            XmlElement focus = result.addSubElement("focus");
            // The current focus is used as is and read a second time below for the result. Both
            // reads give the same value unless HandleBlackboard changes in between.
            focus.setValue(HandleBlackboard.getFocus());
            XmlElement act = result.addSubElement("action");
            XmlElement operation = act.addSubElement("operation");
            operation.setValue(null);
            XmlElement object = result.addSubElement("object");
            XmlElement name = object.addSubElement("name");
            name.setValue((String) data[0]);

            String strResult = XmlPacker.pack(xmlDoc);
            String focusName = HandleBlackboard.getFocus();
            asrResult = new ViaAsrResult(ActionAnalyser.getVersion(), 0, 0,
                    focusName, (String) data[0], strResult);
            asrResult.setPromptMode(1);
        } else if (ManualSelectHandler.ACTION_SMS_CONTENT.equals(action)) {
            XmlDoc xmlDoc = new XmlDoc();
            XmlElement root = xmlDoc.addRoot("biz_result");
            XmlElement version = root.addSubElement("version");
            version.setValue(ActionAnalyser.getVersion());
            XmlElement rawtext = root.addSubElement("rawtext");
            rawtext.setValue((String) data[0]);
            XmlElement status = root.addSubElement("status");
            status.setValue("success");
            XmlElement result = root.addSubElement("result");
            XmlElement focus = result.addSubElement("focus");
            // This branch ignores the HandleBlackboard focus entirely.
            focus.setValue("message");
            XmlElement act = result.addSubElement("action");
            XmlElement operation = act.addSubElement("operation");
            operation.setValue("sms");
            XmlElement content = result.addSubElement("content");
            content.setValue((String) data[0]);

            String strResult = XmlPacker.pack(xmlDoc);
            // data[0] also becomes the result text.
            asrResult = new ViaAsrResult(ActionAnalyser.getVersion(), 0, 0,
                    "message", (String) data[0], strResult);
            asrResult.setPromptMode(1);
        } else if (ManualSelectHandler.ACTION_SELECT_SMS_SEND_CONFIRM
                .equals(action)) {
            XmlDoc xmlDoc = new XmlDoc();
            XmlElement root = xmlDoc.addRoot("biz_result");
            XmlElement version = root.addSubElement("version");
            version.setValue(ActionAnalyser.getVersion());
            XmlElement rawtext = root.addSubElement("rawtext");
            rawtext.setValue((String) data[0]);
            XmlElement status = root.addSubElement("status");
            status.setValue("success");
            XmlElement result = root.addSubElement("result");
            XmlElement focus = result.addSubElement("focus");
            focus.setValue("message");
            XmlElement act = result.addSubElement("action");
            XmlElement operation = act.addSubElement("operation");
            operation.setValue("send");
            XmlElement object = result.addSubElement("object");
            XmlElement name = object.addSubElement("name");
            name.setValue((String) data[0]);

            String strResult = XmlPacker.pack(xmlDoc);
            asrResult = new ViaAsrResult(ActionAnalyser.getVersion(), 0, 0,
                    "message", (String) data[0], strResult);
            asrResult.setPromptMode(1);
        } else if (ManualSelectHandler.ACTION_SEND_MESSAGE.equals(action)) {
            XmlDoc xmlDoc = new XmlDoc();
            XmlElement root = xmlDoc.addRoot("biz_result");
            XmlElement version = root.addSubElement("version");
            version.setValue(ActionAnalyser.getVersion());
            XmlElement rawtext = root.addSubElement("rawtext");
            rawtext.setValue((String) data[0]);
            XmlElement status = root.addSubElement("status");
            status.setValue("success");
            XmlElement result = root.addSubElement("result");
            XmlElement focus = result.addSubElement("focus");
            focus.setValue("message");
            XmlElement act = result.addSubElement("action");
            XmlElement operation = act.addSubElement("operation");
            operation.setValue("send");
            XmlElement content = result.addSubElement("content");
            content.setValue((String) data[1]);
            XmlElement object = result.addSubElement("object");
            XmlElement name = object.addSubElement("name");
            name.setValue((String) data[0]);
            String strResult = XmlPacker.pack(xmlDoc);
            // The result text here is the content in data[1], not data[0] as in the other
            // branches, and prompt mode is 0.
            asrResult = new ViaAsrResult(ActionAnalyser.getVersion(), 0, 0,
                    "message", (String) data[1], strResult);
            asrResult.setPromptMode(0);
        } else if (ManualSelectHandler.ACTION_CALL.equals(action)) {
            XmlDoc xmlDoc = new XmlDoc();
            XmlElement root = xmlDoc.addRoot("biz_result");
            XmlElement version = root.addSubElement("version");
            version.setValue(ActionAnalyser.getVersion());
            XmlElement rawtext = root.addSubElement("rawtext");
            rawtext.setValue((String) data[0]);
            XmlElement status = root.addSubElement("status");
            status.setValue("success");
            XmlElement result = root.addSubElement("result");
            XmlElement focus = result.addSubElement("focus");
            focus.setValue("message");
            XmlElement act = result.addSubElement("action");
            XmlElement operation = act.addSubElement("operation");
            operation.setValue("send");
            XmlElement content = result.addSubElement("content");
            content.setValue((String) data[0]);
            String strResult = XmlPacker.pack(xmlDoc);
            asrResult = new ViaAsrResult(ActionAnalyser.getVersion(), 0, 0,
                    "message", (String) data[0], strResult);
            asrResult.setPromptMode(1);
        } else if (ManualSelectHandler.ACTION_SELECT_SCHEDULE_TIME
                .equals(action)) {
            XmlDoc xmlDoc = new XmlDoc();
            XmlElement root = xmlDoc.addRoot("biz_result");
            XmlElement version = root.addSubElement("version");
            version.setValue(ActionAnalyser.getVersion());
            XmlElement rawtext = root.addSubElement("rawtext");
            rawtext.setValue((String) data[0]);
            XmlElement status = root.addSubElement("status");
            status.setValue("success");

            XmlElement result = root.addSubElement("result");
            XmlElement focus = result.addSubElement("focus");
            focus.setValue("schedule");
            XmlElement act = result.addSubElement("action");
            XmlElement operation = act.addSubElement("operation");
            operation.setValue("create");
            XmlElement object = result.addSubElement("object");
            XmlElement name = object.addSubElement("name");
            name.setValue((String) data[0]);
            String strResult = XmlPacker.pack(xmlDoc);
            // The text argument is null, so only the XML carries data[0].
            asrResult = new ViaAsrResult(ActionAnalyser.getVersion(), 0, 0,
                    "schedule", null, strResult);
            asrResult.setPromptMode(1);
        } else if (ManualSelectHandler.ACTION_SET_AS_RINGINGTONE.equals(action)) {
            XmlDoc xmlDoc = new XmlDoc();
            XmlElement root = xmlDoc.addRoot("biz_result");
            XmlElement version = root.addSubElement("version");
            version.setValue(ActionAnalyser.getVersion());
            XmlElement rawtext = root.addSubElement("rawtext");
            rawtext.setValue((String) data[0]);
            XmlElement status = root.addSubElement("status");
            status.setValue("success");

            XmlElement result = root.addSubElement("result");
            XmlElement focus = result.addSubElement("focus");
            focus.setValue("music");

            XmlElement act = result.addSubElement("action");
            XmlElement operation = act.addSubElement("operation");
            operation.setValue("buytone");
            XmlElement object = result.addSubElement("object");
            XmlElement name = object.addSubElement("name");
            name.setValue((String) data[0]);
            String strResult = XmlPacker.pack(xmlDoc);
            asrResult = new ViaAsrResult(ActionAnalyser.getVersion(), 0, 0,
                    "music", null, strResult);
            asrResult.setPromptMode(1);
        } else if (ManualSelectHandler.ACTION_SMS_SEARCH_BLESS.equals(action)) {
            XmlDoc xmlDoc = new XmlDoc();
            XmlElement root = xmlDoc.addRoot("biz_result");
            XmlElement version = root.addSubElement("version");
            version.setValue(ActionAnalyser.getVersion());
            XmlElement rawtext = root.addSubElement("rawtext");
            rawtext.setValue((String) data[0]);
            XmlElement status = root.addSubElement("status");
            status.setValue("success");

            XmlElement result = root.addSubElement("result");
            XmlElement focus = result.addSubElement("focus");
            focus.setValue("dialog");

            XmlElement act = result.addSubElement("action");
            XmlElement speech = act.addSubElement("speech");
            speech.setValue((String) data[1]);
            XmlElement object = result.addSubElement("object");
            XmlElement topic = object.addSubElement("topic");
            topic.setValue("chat");
            XmlElement answer = object.addSubElement("answer");
            answer.setValue((String) data[2]);

            String strResult = XmlPacker.pack(xmlDoc);

            // The result text is null here too; the XML alone carries the speech and answer.
            asrResult = new ViaAsrResult(ActionAnalyser.getVersion(), 0, 0,
                    "dialog", null, strResult);
            asrResult.setPromptMode(1);
            // Only this branch sets an input type on the result.
            asrResult.setInputType((byte) 2);
        } else if (ManualSelectHandler.ACTION_DRIVER_POINT.equals(action)) {
            XmlDoc xmlDoc = new XmlDoc();
            XmlElement root = xmlDoc.addRoot("biz_result");
            XmlElement status = root.addSubElement("status");
            status.setValue("success");

            XmlElement result = root.addSubElement("result");
            XmlElement focus = result.addSubElement("focus");
            focus.setValue("driver_point");

            XmlElement act = result.addSubElement("action");
            XmlElement tip = act.addSubElement("tip");
            tip.setValue((String) data[0]);

            XmlElement object = result.addSubElement("object");
            XmlElement topic = object.addSubElement("server_url");
            topic.setValue((String) data[1]);

            XmlElement dataSource = object.addSubElement("data_source");
            XmlElement id = dataSource.addSubElement("id");
            id.setValue((String) data[2]);
            XmlElement name = dataSource.addSubElement("name");
            name.setValue((String) data[3]);

            String strResult = XmlPacker.pack(xmlDoc);

            // The tip in data[0] doubles as the result text, under the same driver_point focus as
            // the XML.
            asrResult = new ViaAsrResult(ActionAnalyser.getVersion(), 0, 0,
                    "driver_point", (String) data[0], strResult);
            asrResult.setPromptMode(1);
        } else if (ManualSelectHandler.ACTION_VEHICLE_QUERY.equals(action)) {
            XmlDoc xmlDoc = new XmlDoc();
            XmlElement root = xmlDoc.addRoot("biz_result");
            XmlElement status = root.addSubElement("status");
            status.setValue("success");

            XmlElement result = root.addSubElement("result");
            XmlElement focus = result.addSubElement("focus");
            focus.setValue("motor_violation");

            XmlElement act = result.addSubElement("action");
            XmlElement tip = act.addSubElement("tip");
            tip.setValue((String) data[0]);

            XmlElement object = result.addSubElement("object");
            XmlElement topic = object.addSubElement("server_url");
            topic.setValue((String) data[1]);

            XmlElement dataSource = object.addSubElement("data_source");
            XmlElement id = dataSource.addSubElement("id");
            id.setValue((String) data[2]);
            XmlElement name = dataSource.addSubElement("name");
            name.setValue((String) data[3]);

            String strResult = XmlPacker.pack(xmlDoc);

            asrResult = new ViaAsrResult(ActionAnalyser.getVersion(), 0, 0,
                    "motor_violation", (String) data[0], strResult);
            asrResult.setPromptMode(1);
        } else if (ManualSelectHandler.ACTION_OTHER.equals(action)) {
            XmlDoc xmlDoc = new XmlDoc();
            XmlElement root = xmlDoc.addRoot("biz_result");
            XmlElement version = root.addSubElement("version");
            version.setValue(ActionAnalyser.getVersion());
            XmlElement rawtext = root.addSubElement("rawtext");
            rawtext.setValue((String) data[0]);
            XmlElement status = root.addSubElement("status");
            status.setValue("success");
            XmlElement result = root.addSubElement("result");
            XmlElement focus = result.addSubElement("focus");
            focus.setValue("other");
            XmlElement act = result.addSubElement("action");
            XmlElement operation = act.addSubElement("operation");
            operation.setValue("search");
            XmlElement tip = act.addSubElement("tip");
            // For data[0] "X", the tip is the fixed Chinese prefix followed directly by "X".
            tip.setValue("正在搜索" + (String) data[0]);
            XmlElement speech = act.addSubElement("speech");
            // The speech is the tip text with a further fixed bracketed prefix in front of it.
            speech.setValue("[x1][k2]正在搜索" + (String) data[0]);
            XmlElement object = result.addSubElement("object");
            XmlElement name = object.addSubElement("name");
            name.setValue((String) data[0]);
            String strResult = XmlPacker.pack(xmlDoc);
            asrResult = new ViaAsrResult(ActionAnalyser.getVersion(), 0, 0,
                    "other", (String) data[0], strResult);
            asrResult.setPromptMode(0);
        }

        // Null when no branch matched, which includes a null action because every comparison calls
        // equals on a constant.
        return asrResult;
    }
}
