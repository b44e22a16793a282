/*
 * Dispatches a recognition result to one action chosen by its focus string: "app" opens an
 * application, "telephone" starts a single-contact task, and "website" or "other" opens the
 * browser. Each branch creates a new helper and passes it the Context stored at construction.
 */
package com.iflytek.viafly.handle.impl;

import android.content.Context;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.handle.impl.app.AppDialogResultHandler;
import com.iflytek.viafly.handle.impl.telephone.TelephoneDialogResultHandler;
import com.iflytek.viafly.handle.impl.website.WebsiteResultHandler;

import unnamed.AppLogger;

public class ShortcutHandler extends ResultHandler {

    private static final String TAG = "ViaFly_ShortcutHandler";

    private Context mContext;

    public ShortcutHandler(Context context) {
        this.mContext = context;
    }

    /**
     * Returns whatever the chosen helper reports. A null result, or a focus matching none of the
     * four strings, leaves the result false.
     */
    public boolean handle(ViaAsrResult result) {
        boolean isHandled = false;
        if (result == null) {
            AppLogger.logDebug(TAG, "recognizerResult is null");
        } else if (result.focus.equals("app")) {
            AppDialogResultHandler appResultHandler = new AppDialogResultHandler();
            isHandled = appResultHandler.openApplication(mContext, result);
        } else if (result.focus.equals("telephone")) {
            TelephoneDialogResultHandler telephoneResultHandler = new TelephoneDialogResultHandler();
            isHandled = telephoneResultHandler.startUniqueContactTask(mContext, result);
        } else if (result.focus.equals("website") || result.focus.equals("other")) {
            WebsiteResultHandler  wbrHandler = new WebsiteResultHandler();
            isHandled = wbrHandler.openBrowser(mContext, result);
        }
        return isHandled;
    }

}
