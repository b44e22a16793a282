/*
 * Handles the system dial and call-button actions by opening the speech dialog preset for calling,
 * and finishes at once so this activity never stays on screen.
 */
package com.iflytek.viafly.call.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.viafly.R;
import com.iflytek.viafly.ui.model.activity.SpeechDialog;

/**
 * 响应拨号按键，打开拨打电话的语音对话框
 */

public class OneKeyStartCallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleDialIntent(getIntent());
        // finish runs for every intent, so an intent with any other action simply closes this
        // activity.
        finish();
    }

    private void handleDialIntent(Intent intent) {
        if (intent != null && intent.getAction() != null
                && (intent.getAction().equals(Intent.ACTION_DIAL)
                || intent.getAction().equals(Intent.ACTION_CALL_BUTTON))) {
            startSpeechDialog(intent);
        }
    }

    private void startSpeechDialog(Intent intent) {
        Intent speechDialogIntent = new Intent(this, SpeechDialog.class);
        speechDialogIntent.putExtra("title", getString(R.string.please_speak));
        speechDialogIntent.putExtra("start_from_widget", true);
        // These scene extras match CallSpeechActivity.setSpeechIntent, so the dialog recognizes
        // speech in the same call scene.
        speechDialogIntent.putExtra("engine_type", 17);
        speechDialogIntent.putExtra("web_scene", "telephone");
        speechDialogIntent.putExtra("local_scene", "talkcall");
        // NEW_TASK together with CLEAR_TOP and SINGLE_TOP reuses a running SpeechDialog instead of
        // stacking another.
        speechDialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(speechDialogIntent);
    }


}
