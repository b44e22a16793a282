/*
 * Trampoline activity. If the screen is locked it unlocks it, then closes itself and starts Home
 * with the voice-command action, in a new task with clear-top so an existing Home is brought
 * forward.
 */
package com.iflytek.viafly;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.AppLogger;
import unnamed.ScreenStateChecker;
import unnamed.SpeechWakeHelper;

public class VoiceCommandActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.d("VoiceCommandActivity", "onCreate()");

        // 锁屏状态下先解锁
        if (ScreenStateChecker.getInstance(this).isLocked()) {
            SpeechWakeHelper.unlockScreen(this, 0L);
        }
        // 启动主页
        finish();
        // finish() only marks this activity to close; the start below still runs, so Home opens as
        // this one goes.
        openHomeActivity();
    }

    @Override
    protected void onDestroy() {
        AppLogger.d("VoiceCommandActivity", "onDestroy()");
        super.onDestroy();
    }

    private void openHomeActivity() {
        AppLogger.d("VoiceCommandActivity", "openHomeActivity()");
        Intent activityintent = new Intent(this, Home.class);
        activityintent.setAction(Intent.ACTION_VOICE_COMMAND);
        activityintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(activityintent);
    }
}
