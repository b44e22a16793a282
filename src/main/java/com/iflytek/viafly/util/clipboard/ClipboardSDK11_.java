/*
 * copy puts the text on the platform clipboard as a plain-text clip with a null label. paste
 * returns the first item's text, or null when there is no clip or it has no items.
 */
package com.iflytek.viafly.util.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * The implementation of clipboard when sdk version is 11 or greater
 */
class ClipboardSDK11_ implements IClipboardManager {
    ClipboardSDK11_(Context context) {
        mClipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public void copy(CharSequence input) {
        mClipboardManager.setPrimaryClip(ClipData.newPlainText(null, input));
    }

    @Override
    public CharSequence paste() {
        ClipData clip = mClipboardManager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        // getText is null for an item holding only a uri or intent, so paste can return null here
        // too.
        return clip.getItemAt(0).getText();
    }

    private ClipboardManager mClipboardManager;
}
