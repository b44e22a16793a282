package com.iflytek.viafly.util.clipboard;

import android.content.Context;

import unnamed.AndroidUtils;

/**
 * Clipboard util
 */
public class ClipboardUtil implements IClipboardManager {
    public ClipboardUtil(Context context) {
        // The implementation is chosen once per instance; android.content.ClipboardManager exists
        // only from API level 11.
        if (AndroidUtils.getSdkVersion() < 11) {
            mClipboardManager = new ClipboardSDK0_11(context);
        } else {
            mClipboardManager = new ClipboardSDK11_(context);
        }
    }

    /**
     * Copy content to the clipboard
     * @param input content to be stored
     */
    @Override
    public void copy(CharSequence input) {
        // Copy and paste delegate to the implementation chosen in the constructor.
        mClipboardManager.copy(input);
    }

    /**
     * paste the content from the clipboard
     * @return content in the clipboard
     */
    @Override
    public CharSequence paste() {
        return mClipboardManager.paste();
    }
    private IClipboardManager mClipboardManager;
}
