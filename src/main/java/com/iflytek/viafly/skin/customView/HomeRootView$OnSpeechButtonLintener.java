package com.iflytek.viafly.skin.customView;

/**
 * onLongClick follows a tap held over 1500 ms.
 */
public interface HomeRootView$OnSpeechButtonLintener {
	void onClick();
	void onLongClick();

}
