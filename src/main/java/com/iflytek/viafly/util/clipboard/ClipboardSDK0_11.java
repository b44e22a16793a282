/*
 * Implements IClipboardManager over the older android.text.ClipboardManager, which holds plain
 * text only: copy stores the input with setText and paste reads it back with getText from the
 * system clipboard service.
 */
package com.iflytek.viafly.util.clipboard;

import android.content.Context;
import android.text.ClipboardManager;

/**
 * The implementation of clipboard when sdk version is less than 11
 */
class ClipboardSDK0_11 implements IClipboardManager {
    ClipboardSDK0_11(Context context) {
        mClipboardManager =(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public void copy(CharSequence input) {
        mClipboardManager.setText(input);
    }

    @Override
    public CharSequence paste() {
        return mClipboardManager.getText();
    }

    private ClipboardManager mClipboardManager;
}
