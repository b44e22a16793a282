/*
 * Drives a spoken reply to a received SMS or MMS as a short dialogue, with the current step kept
 * in the static HandleBlackboard. startAutoReplyTask stores a confirm/cancel grammar, and
 * initReplyReco starts recognition on it. filterAutoReplyResult moves a confirming answer on to
 * the content step. Prompts that should lead to listening are spoken with mTtsListener, whose
 * completion callback reads the intent type and then starts either content recording or
 * send-confirmation recognition. The speech handler and service proxy are stored only by
 * initReplyReco, startReplyContentReco or startReplySendTask.
 */
package com.iflytek.viafly.handle.impl;

import android.content.Context;
import android.content.Intent;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.IntentType;
import com.iflytek.viafly.sms.transaction.SmsReceiveHelper;

import unnamed.AitalkManager;
import unnamed.AppLogger;
import unnamed.PlayCallback;
import unnamed.SpeechHandler;
import unnamed.SpeechServiceProxy;

public class SmsReceiveHandler {

    private static final String TAG = "ViaFly_SmsReceiveHandler";

    /**
     * Service proxy used for every prompt; it stays null until one of the methods that take a
     * service has run.
     */
    SpeechServiceProxy mServiceUtil;

    SpeechHandler mSpeechHandler;

    private Context mContext;

    public SmsReceiveHandler(Context context) {
        mContext = context;
    }


    /**
     * Recognition is cancelled only when isStopped is true. The intent type is set to null, so a
     * later completion callback on mTtsListener matches neither branch and starts no recognition.
     */
    public void cancelReplyTask(boolean isStopped) {
        if (mSpeechHandler != null && isStopped) {
            mSpeechHandler.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
        }
        if (mServiceUtil != null) {
            mServiceUtil.stopSpeak(mTtsListener);
        }
        HandleBlackboard.setIntentType(null);
    }

    public void clearHandleBlackboard() {
        HandleBlackboard.clear();
    }

    public void filterAutoReplyResult(ViaAsrResult recognizerResult) {
        // Only results whose focus is "message" and whose rawText is non-null are considered.
        if (recognizerResult == null || !recognizerResult.focus.equals("message") || recognizerResult.rawText == null) {
            return;
        }

        // Matching is by substring, and the reply and confirm words are tested before the cancel
        // word, so text containing both a confirm word and the cancel word counts as a
        // confirmation.
        if (recognizerResult.rawText.contains(mContext.getString(R.string.voice_interation_confirm)) || recognizerResult.rawText.contains(mContext.getString(R.string.voice_interation_confirm2)) ||
                recognizerResult.rawText.contains(mContext.getString(R.string.voice_interation_reply))) {
            AppLogger.logDebug(TAG, "filterAutoReplyResult | confirm");
            startReplyContentTask();
        } else if (recognizerResult.rawText.contains(mContext.getString(R.string.voice_interation_cancel))) {
            AppLogger.logDebug(TAG, "filterAutoReplyResult | cancel");
            // Spoken with no callback, so nothing follows the cancel notice.
            mServiceUtil.speak(mContext.getString(R.string.voice_interation_reply_cancel), null,null);
        }
    }

    /**
     * With a null handler nothing is stored, not even the service. The lexicon is read from the
     * blackboard at call time, so it is whatever grammar was last stored, such as the four words
     * from startAutoReplyTask.
     */
    public void initReplyReco(SpeechServiceProxy service, SpeechHandler handler) {
        if (handler == null) {
            return;
        }
        mSpeechHandler = handler;
        mServiceUtil = service;
        Intent intent = new Intent();
        intent.putExtra("engine_type", 1);
        intent.putExtra("local_scene", "message");
        intent.putExtra("local_lexicon_item", HandleBlackboard.getGrammar());
        intent.putExtra("local_lexicon_name", AitalkManager.getSelectTag());
        handler.initWith(null, intent);
    }

    /**
     * Puts the dialogue in the reply_sms_confirm step, with the reply word, the two confirm words
     * and the cancel word as grammar; nothing is spoken or recognised here.
     */
    public void startAutoReplyTask() {
        clearHandleBlackboard();
        String[] grammar = {mContext.getString(R.string.voice_interation_reply), mContext.getString(R.string.voice_interation_confirm),
                 mContext.getString(R.string.voice_interation_confirm2),  mContext.getString(R.string.voice_interation_cancel)};
        updateHandleBlackboard(IntentType.reply_sms_confirm, grammar, null);
    }

    public void startCancelSendTask() {
        if (mServiceUtil != null) {
            mServiceUtil.speak(mContext.getString(R.string.voice_reply_send_sms_cancel), null, mTtsListener);
            clearHandleBlackboard();
        }
    }

    /**
     * Chooses the MMS or SMS wording from SmsReceiveHelper.isReplyMms(). Like startCancelSendTask,
     * it does nothing at all while no service proxy is stored.
     */
    public void startConfirmSendTask() {
        if (mServiceUtil != null) {
            if (SmsReceiveHelper.isReplyMms()) {
                mServiceUtil.speak(mContext.getString(R.string.voice_interation_mms_send), null, mTtsListener);
            } else {
                mServiceUtil.speak(mContext.getString(R.string.voice_interation_sms_send), null, mTtsListener);
            }
            clearHandleBlackboard();
        }
    }

    /**
     * Reached when the send-confirmation prompt finishes. It uses the grammar stored by
     * startReplySendTask and relies on mSpeechHandler having been set there.
     */
    public void startReco() {
        Intent intent = new Intent();
        intent.putExtra("engine_type", 17);
        intent.putExtra("web_scene", "all");
        intent.putExtra("local_scene", "message");
        intent.putExtra("local_lexicon_item", HandleBlackboard.getGrammar());
        intent.putExtra("local_lexicon_name", AitalkManager.getSelectTag());

        mSpeechHandler.initWith(null, intent);
    }

    /**
     * 开启对短信内容录音
     */
    public void startReplyContentReco(SpeechServiceProxy service, SpeechHandler handler) {
        // Arguments are adopted only when no handler is stored yet. The listener passes the stored
        // pair back in, so for that caller this check changes nothing.
        if (mSpeechHandler == null) {
            mSpeechHandler = handler;
            mServiceUtil = service;
        }
        Intent intent = new Intent();
        intent.putExtra("engine_type", 16);
        // Only an MMS reply asks the recogniser to keep the recorded audio file.
        if (SmsReceiveHelper.isReplyMms()) {
            intent.putExtra("EXTRA_NEED_SAVE_RECORD_FILE", true);
        }
        intent.putExtra("web_scene", "sms");
        intent.putExtra("vad_end_time", 3000);
        mSpeechHandler.initWith(null,intent);
    }

    /**
     * The intent type is switched to reply_sms_content before speaking, because this prompt's
     * completion callback uses it to start recording the reply content.
     */
    public void startReplyContentTask() {
        updateHandleBlackboard(IntentType.reply_sms_content, null, null);
        if (SmsReceiveHelper.isReplyMms()) {
            mServiceUtil.speak(mContext.getString(R.string.voice_interation_speech_mms),null,mTtsListener);
        } else {
            mServiceUtil.speak(mContext.getString(R.string.voice_interation_speech_sms),null,mTtsListener);
        }
    }

    public void startReplySendTask(SpeechHandler handler, SpeechServiceProxy service) {
        // Both arguments must be non-null; otherwise nothing is stored or spoken.
        if (handler == null || service == null) {
            return;
        }

        mSpeechHandler = handler;
        mServiceUtil = service;

        String[] grammar = {mContext.getString(R.string.voice_interation_reply), mContext.getString(R.string.voice_interation_confirm),
                mContext.getString(R.string.voice_interation_confirm2),  mContext.getString(R.string.voice_interation_cancel)};
        // Uses the same four-word grammar as the confirm step, but the intent
        // reply_sms_send_confirm makes the end of the prompt below lead to startReco.
        updateHandleBlackboard(IntentType.reply_sms_send_confirm, grammar, null);

        //prepareText
        String sendTip = SmsReceiveHelper.isReplyMms() ?
                mContext.getString(R.string.voice_interation_reply_mms_ready)
                : mContext.getString(R.string.voice_interation_reply_sms_ready);
        sendTip += mContext.getString(R.string.voice_interation_send_content1);

        mServiceUtil.speak(sendTip, null, mTtsListener);

    }

    /**
     * Focus is always set to "message"; grammar and obj are stored as given, including the null
     * values that startReplyContentTask passes.
     */
    public void updateHandleBlackboard(IntentType intentType, String grammar[], Object obj) {
        HandleBlackboard.setFocus("message");
        HandleBlackboard.setGrammar(grammar);
        HandleBlackboard.setIntentType(intentType);
        HandleBlackboard.setObject(obj);
    }

    /**
     * Shared by the prompts that should be followed by listening. What it does next depends only
     * on the intent type when playback completes, not on which prompt ended.
     */
    private PlayCallback mTtsListener = new PlayCallback() {

        @Override
        public void onInterruptedCallback() {
            AppLogger.logDebug(TAG, "onInterruptedCallback");
        }

        @Override
        public void onPlayBeginCallBack() {
            AppLogger.logDebug(TAG, "onPlayBeginCallBack");
        }

        @Override
        public void onPlayCompletedCallBack(int errorno) {
            AppLogger.logDebug(TAG, "onPlayCompletedCallBack | error = " + errorno);

            IntentType intentType = HandleBlackboard.getIntentType();
            if (intentType == IntentType.reply_sms_content)  {//说完播报语就开始录音
                startReplyContentReco(mServiceUtil, mSpeechHandler);
            } else if (intentType == IntentType.reply_sms_send_confirm) {
                startReco();
            }
        }

        public void onProgressCallBack(int progress) {
        }

    };

}
