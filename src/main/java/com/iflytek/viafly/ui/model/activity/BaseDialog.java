/*
 * Dialog-style Activity base: it removes the window title and uses the theme's "image.dlg_bg" as
 * the window background when present. It creates one DialogView, referenced by both view fields,
 * and calls initViews and then initData. Only then is that view set as the fill-parent content, so
 * subclasses work on dialogView before it is attached.
 */
package com.iflytek.viafly.ui.model.activity;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.ui.model.view.DialogView;

import unnamed.AppLogger;

/**
 * @ClassName: BaseDialog
 * @Description: dialog基类
 */
public abstract class BaseDialog extends Activity implements View.OnClickListener {

    protected ThemeManager themeManager = ThemeManager.getInstance();

    public DialogView dialogView = null;

    /** The same view as dialogView; subclasses read it under either name. */
    protected DialogView mDialogView = null;

    protected abstract void initViews();

    protected abstract void initData();


    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        AppLogger.d("BaseDialog","------------->> onCreate()") ;
        // Requested before setContentView at the end of onCreate, as the window requires.
        requestWindowFeature( Window.FEATURE_NO_TITLE );

        Drawable bgDrawable = themeManager.getDrawable( "image.dlg_bg", 0 );
        if ( bgDrawable != null ) {
            getWindow().setBackgroundDrawable( bgDrawable );
        }

        getWindow().setFormat( PixelFormat.RGBA_8888 );

        dialogView = new DialogView(this);
        mDialogView = dialogView;

        // Both hooks run before dialogView becomes the content, so anything they add is in place
        // when it is shown.
        initViews();
        initData();
        setContentView( dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT) );
    }

}
