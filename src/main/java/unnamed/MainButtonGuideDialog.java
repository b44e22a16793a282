/*
 * Dialog that shows a guide image and can play a looping frame animation built from theme
 * drawables. onCreate inflates the layout and finds the image view, and show sets the first frame
 * as a static background. startAnimation has to be called after the dialog has been created,
 * because guideImage stays null until then and the call does nothing. dismiss stops the animation
 * before the dialog closes.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.customView.XImageView;

public class MainButtonGuideDialog extends Dialog {

    private AnimationDrawable frameAnimation;
    private Context context;
    private XImageView guideImage;

    public MainButtonGuideDialog(Context context) {
        this(context, R.style.CustomAlertDialog);
    }

    public MainButtonGuideDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Builds a new animation on each call from eight theme drawables cast to BitmapDrawable. Frame
     * 1 shows for 500 ms and frames 2 to 8 for 100 ms each, then frames 6 to 8 repeat. That gives
     * a 1.5 s cycle (500 + 10 × 100), which loops.
     */
    public void startAnimation() {
        if (guideImage != null) {
            AppLogger.logDebug("Via_MainButtonGuideDialog", "startAnimation");
            frameAnimation = new AnimationDrawable();
            BitmapDrawable picture_01 = (BitmapDrawable) ThemeManager.getInstance()
                    .getDrawable("image.mainbutton_guide_01", 0);
            BitmapDrawable picture_02 = (BitmapDrawable) ThemeManager.getInstance()
                    .getDrawable("image.mainbutton_guide_02", 0);
            BitmapDrawable picture_03 = (BitmapDrawable) ThemeManager.getInstance()
                    .getDrawable("image.mainbutton_guide_03", 0);
            BitmapDrawable picture_04 = (BitmapDrawable) ThemeManager.getInstance()
                    .getDrawable("image.mainbutton_guide_04", 0);
            BitmapDrawable picture_05 = (BitmapDrawable) ThemeManager.getInstance()
                    .getDrawable("image.mainbutton_guide_05", 0);
            BitmapDrawable picture_06 = (BitmapDrawable) ThemeManager.getInstance()
                    .getDrawable("image.mainbutton_guide_06", 0);
            BitmapDrawable picture_07 = (BitmapDrawable) ThemeManager.getInstance()
                    .getDrawable("image.mainbutton_guide_07", 0);
            BitmapDrawable picture_08 = (BitmapDrawable) ThemeManager.getInstance()
                    .getDrawable("image.mainbutton_guide_08", 0);
            frameAnimation.addFrame(picture_01, 500);
            frameAnimation.addFrame(picture_02, 100);
            frameAnimation.addFrame(picture_03, 100);
            frameAnimation.addFrame(picture_04, 100);
            frameAnimation.addFrame(picture_05, 100);
            frameAnimation.addFrame(picture_06, 100);
            frameAnimation.addFrame(picture_07, 100);
            frameAnimation.addFrame(picture_08, 100);
            frameAnimation.addFrame(picture_06, 100);
            frameAnimation.addFrame(picture_07, 100);
            frameAnimation.addFrame(picture_08, 100);
            frameAnimation.setOneShot(false);
            // The animation replaces the static background that show set.
            guideImage.setBackgroundDrawable(frameAnimation);
            frameAnimation.start();
        }
    }

    public void stopAnimation() {
        if (frameAnimation != null) {
            AppLogger.logDebug("Via_MainButtonGuideDialog", "stop animation");
            frameAnimation.stop();
            // Clearing the field makes repeated stop calls harmless and lets the next
            // startAnimation build a fresh animation.
            frameAnimation = null;
        }
    }

    @Override
    public void dismiss() {
        AppLogger.logDebug("Via_MainButtonGuideDialog", "dismiss");
        // When the dialog is not showing, the animation is not stopped and super.dismiss is not
        // called.
        if (isShowing()) {
            stopAnimation();
            super.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viafly_mainbutton_guide);
        guideImage = (XImageView) findViewById(R.id.mainbutton_guide);
    }

    @Override
    public void show() {
        // A second show on a visible dialog is ignored, so the background is not reset in the
        // middle of an animation.
        if (isShowing()) {
            return;
        } else {
            super.show();
            guideImage.setCustomBackgound("image.mainbutton_guide_01", 0);
        }
    }
}
