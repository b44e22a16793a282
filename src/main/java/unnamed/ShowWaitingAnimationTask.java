/*
 * Deferred task that starts the rotating waiting image and shows the waiting panel of a
 * SpeechViewNew.
 */
package unnamed;

import android.view.View;

import com.iflytek.viafly.ui.model.view.SpeechViewNew;

public class ShowWaitingAnimationTask implements Runnable {
    final SpeechViewNew view;

    public ShowWaitingAnimationTask(SpeechViewNew view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The state is checked again when the task runs, so nothing appears if the view has left
        // waiting_result in the meantime.
        if ( SpeechViewNew.getCurrentState(view) == SpeakBtnState.waiting_result ) {
            SpeechViewNew.getWaitingImage(view).startAnimation(SpeechViewNew.getRotateAnimation(view));
            SpeechViewNew.getWaitingPanel(view).setVisibility(View.VISIBLE);
        }
    }
}
