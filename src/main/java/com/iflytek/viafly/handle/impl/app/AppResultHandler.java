/*
 * Common base for the app result handlers, adding nothing to ResultHandler.
 */
package com.iflytek.viafly.handle.impl.app;

import com.iflytek.viafly.handle.impl.ResultHandler;

public class AppResultHandler extends ResultHandler {
}
