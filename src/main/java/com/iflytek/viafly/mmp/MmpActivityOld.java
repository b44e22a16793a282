/*
 * An older version of the web page screen, built on IFlyCoreActivity and using its inherited
 * browserContainer and loadUrl. onCreate reads the same bgID, url and title extras and sets the
 * background. It then wraps the container in a vertical layout as the content view and loads the
 * url or the bundled default page.
 */
package com.iflytek.viafly.mmp;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.iflytek.mmp.IFlyCoreActivity;
import com.iflytek.yd.util.log.Logging;

public class MmpActivityOld extends IFlyCoreActivity {
    private static final String tag = MmpActivityOld.class.getSimpleName();
    private LinearLayout mRoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int bgID = getIntent().getIntExtra("bgID", -1);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        Logging.i(tag, "url is " + url);
        // A bgID of -1 means no extra was given, and then the browser is painted opaque white.
        if (bgID > -1) {
            getWindow().setBackgroundDrawable(getResources().getDrawable(bgID));
            this.browserContainer.setBackgroundColor(0x0);
        } else {
            getWindow().setBackgroundDrawable(null);
            browserContainer.setBackgroundColor(0xffffffff);
        }
        if (title != null && !title.equals(""))
            setTitle(getIntent().getStringExtra("title"));
        mRoot = new LinearLayout(this);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.addView(browserContainer);
        setContentView(mRoot);
        if (url != null && !url.equals("")) {
            super.loadUrl(url);
        } else {
            super.loadUrl("file:///android_asset/mmpdefault/index0.html");
        }
    }
}
