/*
 * Abstract base for flight result handlers: onSuccess runs the parent handling, then casts the
 * filter result to BrowserFilterResult and passes it to the subclass's showUI.
 */
package com.iflytek.viafly.handle.impl.flight;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;

/**
 * 飞机航班信息的结果处理handler
 */
public abstract class FlightResultHandler extends ResultHandler {

	@Override
	public void onSuccess(ViaAsrResult asrResult, FilterResult filterResult) {
		super.onSuccess(asrResult, filterResult);
		// 展示UI
		showUI((BrowserFilterResult) filterResult);
	}

	/**
	 * 展示界面。
	 */
	protected abstract void showUI(BrowserFilterResult result);

}
