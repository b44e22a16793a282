/*
 * Bound service that returns a different Binder for each Intent action. Each binder wraps the
 * recognizer or synthesizer singleton fetched in onCreate, which the framework runs before onBind,
 * so the binders never see unset engines. A missing or unknown action returns a null binder, and
 * nothing is bound.
 */
package com.iflytek.viafly;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.iflytek.yd.util.log.Logging;

import unnamed.SpeechUnderstanderBinder;
import unnamed.TextUnderstanderBinder;
import unnamed.SpeechServiceBinder;
import unnamed.SpeechRecognizer;
import unnamed.SpeechSynthesizer;
import unnamed.RecognizerBinder;
import unnamed.SpeechSynthesizerBinder;

public class SpeechService extends Service {
    private SpeechRecognizer coreEngine;
    private SpeechSynthesizer ttsEngine;

    @Override
    public IBinder onBind(Intent intent) {
        // The empty default keeps every equals check below false when the intent is null.
        // Comparing against the literal also copes with getAction() returning null.
        String action = "";
        Binder binder = null;
        if (intent != null) {
            action = intent.getAction();
        }

        // This check stands apart from the chain below. That chain only assigns binder on its own
        // actions, so this action keeps its SpeechServiceBinder.
        if ("com.iflytek.cmcc.SpeechService".equals(action)) {
            binder = new SpeechServiceBinder(this, intent, coreEngine, ttsEngine);
        }

        if ("com.iflytek.component.speechrecognizer".equals(action)) {
            binder = new RecognizerBinder(this, intent, coreEngine);
        } else if ("com.iflytek.component.speechsynthesizer".equals(action)) {
            binder = new SpeechSynthesizerBinder(this, intent, ttsEngine);
        } else if ("com.iflytek.component.speechunderstander".equals(action)) {
            binder = new SpeechUnderstanderBinder(this, intent, coreEngine);
        } else if ("com.iflytek.component.textunderstander".equals(action)) {
            binder = new TextUnderstanderBinder(this, intent, coreEngine);
        }
        Logging.d("ViaFly_SpeechService", "onBind intent=" + action + " binder=" + binder);
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Both engines are obtained once per service instance and shared by all binders created
        // from it.
        coreEngine = SpeechRecognizer.getInstance();
        ttsEngine = SpeechSynthesizer.getInstance(getBaseContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logging.d("ViaFly_SpeechService", "onUnbind intent=" + intent);
        return super.onUnbind(intent);
    }
}
