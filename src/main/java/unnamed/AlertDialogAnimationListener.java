/*
 * Acts as an animation callback that closes the given AlertDialog through
 * AlertDialog.finishDirectly when the animation ends; start and repeat events are only logged.
 */
package unnamed;

import android.view.animation.Animation;

import com.iflytek.viafly.ui.model.activity.AlertDialog;

/**
 * 动画类型的监听
 */
public class AlertDialogAnimationListener implements Animation.AnimationListener {

    /**
     * Set once in the constructor and passed unchecked to finishDirectly when the animation ends.
     */
    final AlertDialog dialog;
    
    public AlertDialogAnimationListener(AlertDialog dialog) {
        this.dialog = dialog;
    }
    
    
    @Override
    public void onAnimationEnd(Animation animation) {
        AppLogger.d("ViaFly_AlertDialog", "onAnimationEnd()");
        AlertDialog.finishDirectly(dialog);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        AppLogger.d("ViaFly_AlertDialog", "onAnimationRepeat()");
    }

    @Override
    public void onAnimationStart(Animation animation) {
        AppLogger.d("ViaFly_AlertDialog", "onAnimationStart()");
    }

}
