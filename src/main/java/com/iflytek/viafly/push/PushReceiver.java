/*
 * Receives push-related broadcasts and dispatches each one by action: scheduled notice and
 * speak-case request alarms, clicks and clears on notice notifications, timed notice pop-ups, and
 * connectivity changes. Each branch hands the work to a helper or manager class and returns. An
 * action that matches no branch falls through, and nothing happens.
 */
package com.iflytek.viafly.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.iflytek.yd.business.operation.entity.NoticeItem;

import unnamed.AlarmRequestManager;
import unnamed.AlarmShowManager;
import unnamed.GeneralOpLogHelper;
import unnamed.AppLogger;
import unnamed.NoticeShowHelper;
import unnamed.SpeakCaseManager;
import unnamed.AndroidUtils;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        AppLogger.d("Push_Receiver", "onReceive| intent.getAction = " + intent.getAction());

        if (intent.getAction().equals("com.iflytek.viafly.ACTION_START_REQUEST_NOTICE")) {// 服务器公告请求定时到达信号
            AlarmRequestManager.handleRequestAlarm(context);
        } else if (intent.getAction().equals("com.iflytek.viafly.ACTION_CLICK_NOTIFY_BAR_NOTICE")) {
            // 点击通知栏
            Bundle bundle = intent.getExtras();
            // The notification intent carries the NoticeItem under notice_item; the value is cast
            // directly, so that extra must be a NoticeItem.
            NoticeItem data = (NoticeItem) bundle.get("notice_item");

            NoticeShowHelper.handleClickNotifyBar(context, data);

            // 日志统计_打开服务公告(点击通知栏)
            GeneralOpLogHelper.getInstance(context).recordOpLog("13000");
        } else if (intent.getAction().equals("com.iflytek.viafly.ACTION_CLEAR_NOTIFY_BAR_NOTICE")) {
            // 清除通知栏
            Bundle bundle = intent.getExtras();
            NoticeItem data = (NoticeItem) bundle.get("notice_item");

            NoticeShowHelper.handleClearNotifyBar(context, data);
        } else if (intent.getAction().equals("com.iflytek.viafly.ACTION_SHOW_NOTICE_ALARM")) {
            // 弹出公告
            String noticeId = intent.getStringExtra("notice_id");
            // The notice to pop up is identified by the notice_id string extra.
            AlarmShowManager.handleShowAlarm(context, noticeId);
        } else if (intent.getAction().equals("com.iflytek.viafly.ACTION_START_REQUEST_SPEAK_CASE")) {
            // 获取口令请求定时器到达信号
            SpeakCaseManager.getInstance(context).handleRequestAlarm();
        } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Connectivity broadcasts also arrive on disconnect, so the handler runs only when a
            // network is available.
            if (AndroidUtils.isNetworkAvailable(context)) {
                AlarmRequestManager.handleNetworkConnected(context);
            }
        }
    }

}
