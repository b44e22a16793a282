package com.iflytek.mmp.core.webcore;

/**
 * Process-wide browser settings. With listenBackKeyEvent on, a BrowserCore takes the back key to
 * step back through its own page history before the activity sees it.
 */
public class Settings {
	private static boolean listenBackKeyEvent = false;

	private Settings() {
	}

	public static void setListenBackKeyEvent(boolean listen) {
		listenBackKeyEvent = listen;
	}

	public static boolean isListenBackKeyEvent() {
		return listenBackKeyEvent;
	}
}
