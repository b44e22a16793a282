package com.iflytek.localsearch;

import android.os.Looper;

/**
 * Runs one local search on its own thread. The search posts its outcome through a handler, so the
 * thread keeps a looper until the engine has delivered the outcome or the search is cancelled.
 */
public class LocalSearchThread extends Thread {

	private final LocalSearchEngine mEngine;
	private final LocalSearchType mType;
	private volatile Looper mLooper;
	private volatile boolean mCancel = false;

	public LocalSearchThread(LocalSearchEngine engine, LocalSearchType type) {
		super("LocalSearchThread");
		mEngine = engine;
		mType = type;
	}

	@Override
	public void run() {
		Looper.prepare();
		mLooper = Looper.myLooper();
		if (mCancel) {
			return;
		}
		mEngine.search(mType);
		if (!mCancel) {
			Looper.loop();
		}
	}

	public void cancel() {
		mCancel = true;
		mEngine.cancel();
		Looper looper = mLooper;
		if (looper != null) {
			looper.quit();
		}
	}
}
