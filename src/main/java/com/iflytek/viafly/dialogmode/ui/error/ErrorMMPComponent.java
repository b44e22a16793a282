/*
 * Runs error-recovery actions chosen by function name. It first checks that the argument string
 * parses as a JSON array, then does one of four things: opens the system settings, restarts speech
 * input with a re-upload intent, restarts it with a re-speak intent, or opens SettingActivity. The
 * context and dialog handler context are taken from the ErrorHandler once, in the constructor, and
 * every call to exec reuses them. Unknown names do nothing and return null.
 */
package com.iflytek.viafly.dialogmode.ui.error;

import android.content.Context;
import android.content.Intent;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.impl.ErrorHandler;
import com.iflytek.viafly.settings.ui.SettingActivity;

import org.json.JSONArray;

import unnamed.BroadcastSender;
import unnamed.AndroidUtils;

/**
 * 错误处理message组件
 * 
 */
public class ErrorMMPComponent implements Components {
    private ErrorHandler mErrorHandler;
    private Context mContext;

    private DialogModeHandlerContext mDialogModeHandlerContext;

    public ErrorMMPComponent(ErrorHandler pErrorHandler) {
        mErrorHandler = pErrorHandler;
        // The error handler must be non-null, since both the context and the dialog context are
        // read from it here.
        mContext = mErrorHandler.getTaskContext();

        mDialogModeHandlerContext = pErrorHandler.getDialogModeHandlerContext();
    }

    @Override
    public ComponentsResult exec(String pFunName, String pJSONArgs) {
        // The parsed array is used only as a format check; its contents are never read.
        try {
            // 校验参数是否为合法的JSON数组
            new JSONArray(pJSONArgs);
            if ("no_network_access".equals(pFunName)) {
                // Only this branch and the language branch use the context directly; the speech
                // branches go through the dialog context's handlers.
                AndroidUtils.openSystemSettings(mContext);
            } else if ("network_access_overtime".equals(pFunName)) {
                // 网络超时，先停止停止语音识别等服务
                BroadcastSender.getInstance(mContext).sendAction("com.iflytek.viafly.broadcast_stop_wake");

                // 再次发送唤醒命令
                mDialogModeHandlerContext.getSpeechWakeHandler().sendEmptyMessage(
                        10);
                // 自行构造intent, 并调用SpeechHandler
                mDialogModeHandlerContext.getSpeechHandler().initWith(null,
                        constructReUploadIntent());
            } else if ("speak_nothing".equals(pFunName)) {
                // This branch works like the timeout branch, but it sends no stop-wake broadcast
                // and builds an intent without the re-upload flag.
                mDialogModeHandlerContext.getSpeechWakeHandler().sendEmptyMessage(
                        10);

                mDialogModeHandlerContext.getSpeechHandler().initWith(null,
                        constructReSpeakIntent());
            } else if ("goto_language_activity".equals(pFunName)) {
                Intent intent = new Intent(mContext, SettingActivity.class);
                mContext.startActivity(intent);
            }

        } catch (Exception e) {
            // Any exception raised inside the try ends up here, including ones from the handler or
            // activity calls, not only bad JSON.
            return new ComponentsResult(
                    "JSON error", "");
        }
        // Null stands for both a handled action and an unrecognised function name.
        return null;
    }

    @Override
    public void init(Context pContext, Object pParam) {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * This builds the same extras as constructReSpeakIntent, plus is_reupload set to true.
     */
    private Intent constructReUploadIntent() {
        Intent mSpeechIntent = new Intent();

        mSpeechIntent.putExtra("is_reupload", true);
        mSpeechIntent.putExtra("engine_type",
                17);
        mSpeechIntent.putExtra("local_scene",
                "all");
        mSpeechIntent.putExtra("web_scene", "all");

        return mSpeechIntent;
    }

    private Intent constructReSpeakIntent() {
        Intent mSpeechIntent = new Intent();

        mSpeechIntent.putExtra("engine_type",
                17);
        mSpeechIntent.putExtra("local_scene",
                "all");
        mSpeechIntent.putExtra("web_scene", "all");

        return mSpeechIntent;
    }
}
