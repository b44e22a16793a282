/*
 * Common base for the plugin's screens. On creation it drops the window title, uses a 32-bit RGBA
 * surface and paints the window with the theme's main background whenever the theme supplies one.
 */
package com.iflytek.womusicplugin;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;

import com.iflytek.viafly.skin.ThemeManager;

public abstract class WoMusicPluginBaseActivity extends Activity {

    protected void setBackground(Drawable drawable) {
        getWindow().setBackgroundDrawable(drawable);
    }

    protected void applyMainBackground() {
        Drawable d = themeManager.getDrawable("image.main_bg", 0);
        if (null != d) {
            setBackground(d);
        }
    }

    /**
     * Shared theme singleton, read when applyMainBackground runs from onCreate.
     */
    protected ThemeManager themeManager = ThemeManager.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before a subclass calls setContentView, as requestWindowFeature requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        applyMainBackground();
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getResources().getString(titleId));
    }

}
