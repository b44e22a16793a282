package com.iflytek.aitalk;

import com.iflytek.util.log.Logging;

import java.util.concurrent.TimeUnit;

/**
 * One recognition run. It waits up to 2 s for the lock, clears results and runs the blocking
 * native task. It then reports exactly one outcome and releases the lock only if it was taken.
 */
class AsrRunThread implements Runnable {
	boolean isAsrRunable = false;
	int nRet = 0;
	
	@Override
	public void run() {
		try {
			Logging.i("SPEECH_Aitalk4", "AsrRunThread to start");
			isAsrRunable = Aitalk4.asrRunLock.tryLock(2000L,
					TimeUnit.MILLISECONDS);
			if (isAsrRunable) {
				Aitalk4.mResult.clear();
				Aitalk4.mErrorCode = 0;
				nRet = Aitalk4.JniRunTask();
				if (nRet != 0) {
					Logging.i("SPEECH_Aitalk4", "AsrRunThread Start Error! nRet = " + nRet);
					Aitalk4.errorCallback(800014);
				}
				Logging.i("SPEECH_Aitalk4", "AsrRunThread run ok ");
			} else {
				Logging.e("SPEECH_Aitalk4", "AsrRunThread tryLock  is unavailable");
				Aitalk4.errorCallback(800011);

			}
		} catch (InterruptedException e) {
			Logging.e("SPEECH_Aitalk4", "AsrRunThread interrupted");
			e.printStackTrace();
			Thread.currentThread().interrupt();
			Aitalk4.errorCallback(800011);
		} finally {
			// Always runs. If an error was already delivered, the listener is null by now and this
			// call does nothing.
			if (Aitalk4.mErrorCode > 0) {
				Aitalk4.errorCallback(800014);
			} else {
				Aitalk4.resultCallback();
			}
			if (isAsrRunable) {
				Aitalk4.asrRunLock.unlock();
			}
			Logging.i("SPEECH_Aitalk4", "AsrRunThread run End!");
		}

	}

}
