package com.iflytek.viafly.skin.customView;

/**
 * Receives the new edit mode, only when it actually changes.
 */
public interface HomeRootView$OnEditModeChangeLintener {
	void onEditModeChange(boolean editMode);
}
