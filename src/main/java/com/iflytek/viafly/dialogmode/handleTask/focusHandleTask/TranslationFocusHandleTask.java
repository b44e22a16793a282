/*
 * Shows translated text and voices it: the answer view is added at 1350 ms and, at 2350 ms, a
 * bundled mp3 is played when the text is one of three fixed phrases and its file exists under the
 * viafly folder of external storage; otherwise the text is spoken with the translation TTS type.
 */
package com.iflytek.viafly.dialogmode.handleTask.focusHandleTask;

import android.os.Environment;
import android.os.Handler;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.dialogmode.handleTask.TaskHandlerHelper.TTSContentType;
import com.iflytek.viafly.dialogmode.handleTask.focusHandleTask.base.AbsFocusHandleTask;

import java.io.File;

import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.result.impl.TranslationFilterResult;

/**
 * <p>实时翻译</p>
 */
public class TranslationFocusHandleTask extends AbsFocusHandleTask {
    private static final String TAG = TranslationFocusHandleTask.class.getSimpleName();

    @Override
    public boolean handleFocusResult(RecognizerResult mRecognizerResult,
                                     FilterResult mFilterResult) {

        boolean ret = true;
        TranslationFilterResult mTranslationResult = (TranslationFilterResult) mFilterResult;
        String text = mTranslationResult.getTranslated();
        if (text == null || text.equals("")) {
            // An empty or missing translation still counts as handled, with nothing shown.
            return true;
        }
        mAnswerView = mHandlerHelper.createWidgetAnswerView();
        mAnswerView.setAnswerText(text);
        mHandlerHelper.delayedAddChildView(mAnswerView, 1350L);

        String sdcardPath = Environment.getExternalStorageDirectory().getPath();
        File file = null;
        if (text != null) {
            // Whole-phrase match after lowercasing: "How much is a hamburger" matches, "how much
            // is a hamburger?" does not.
            if (text.toLowerCase().equals("iflytek")) {
                file = new File(sdcardPath + "//viafly/iflytek.mp3");
            } else if (text.toLowerCase().equals("how much is a hamburger")) {
                file = new File(sdcardPath + "//viafly/hamburger.mp3");
            } else if ((text.toLowerCase()).equals("i wish you good health")) {
                file = new File(sdcardPath + "//viafly/health.mp3");
            }
        }
        if (file != null && file.exists() && !file.isDirectory()) {
            // file is assigned in several branches, so a final copy is needed for the anonymous
            // Runnable to capture.
            final File localFile = file;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHandlerHelper.playAsync(localFile.getPath());

                }
            }, 2350L);
        } else {
            // Also taken when a phrase matches but its mp3 file is missing.
            mHandlerHelper.delayedTTS(text, mTtsListener, 2350L,TTSContentType.translation);
        }
        return ret;
    }

}
