package com.iflytek.yd.business.speech.aitalk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.iflytek.yd.business.speech.aitalk.interfaces.AitalkLangType;
import com.iflytek.yd.business.speech.aitalk.interfaces.IAitalkInitListener;
import com.iflytek.yd.business.speech.aitalk.interfaces.IAitalkListener;

/**
 * Local recognition without its native engine (it can't be had here): starting it reports a
 * failed init, and speaking then reports that the recognizer has no resources, instead of
 * crashing the recognizer's thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AitalkRecognizerTest {

    @Test
    public void withoutNativeEngineInitFailsAndTalkReportsNoResources() throws Exception {
        assertFalse(AitalkRecognizer.isJniLoaded(AitalkRecognizer.TYPE_AITALK5));
        AitalkRecognizer recognizer = AitalkRecognizer.createInstance(RuntimeEnvironment.getApplication(),
                AitalkRecognizer.TYPE_AITALK5);
        final BlockingQueue<Integer> outcome = new ArrayBlockingQueue<Integer>(4);
        recognizer.initEngine(AitalkLangType.Chinese, "", 0, new IAitalkInitListener() {
            public void onInitFinish(int status) {
                outcome.add(status);
            }

            public void onBuildFinish(int buidId, int status) {
            }

            public void onAddLexiconFinish(int addId, int status) {
            }
        });
        assertEquals(Integer.valueOf(-1), outcome.poll(10, TimeUnit.SECONDS));
        assertFalse(recognizer.isInited());

        recognizer.startTalk(new IAitalkListener() {
            public void onResults(List result) {
                outcome.add(0);
            }

            public void onError(int errorCode) {
                outcome.add(errorCode);
            }

            public String onGetMark() {
                return null;
            }
        }, "contact");
        assertEquals(Integer.valueOf(800016), outcome.poll(10, TimeUnit.SECONDS));
    }
}
