package com.iflytek.viafly.util.clipboard;

/**
 * Package-private; code outside this package goes through ClipboardUtil.
 */
interface IClipboardManager {
    /**
     * Copy content to the clipboard
     * @param input content to be stored
     */
    void copy(CharSequence input);

    /**
     * paste the content from the clipboard
     * @return content in the clipboard
     */
    CharSequence paste();
}
