/*
 * Wraps the native Ivw calls around one resource that is read from either an asset or a file path.
 * start creates the native engine from that resource, applies mWakeCM and stores the listener;
 * appendData then feeds audio and reports either a result id or a nonzero error code. stop and
 * release destroy the engine when it was created. mLock serializes these four methods, and each
 * does nothing unless Ivw.isJniLoaded reports the library as loaded. appendData before a
 * successful start returns 800031.
 */
package com.iflytek.yd.business.speech.aitalk.impl;

import android.content.Context;

import com.iflytek.yd.aitalk.Ivw;
import com.iflytek.yd.business.speech.aitalk.interfaces.IIvwListener;
import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.log.LoggingTime;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class IvwEngine {
	
	private static final String TAG = "SPEECH_IVW_Engine";
	
	/**
	 * JNI调用参数 门限
	 */
	private static int KEY_PARAM_CM = 101;
	
	/**
	 * JNI调用参数 最小门限
	 */
	private static final int DEF_MIN_CM = 10;
	
	/**
	 * 上下文
	 */
	private Context mContext;
	
	/**
	 * 唤醒灵敏度
	 */
	private int mWakeCM = DEF_MIN_CM;
	
	/**
	 * 资源路径 只能设置一路
	 */
	private String mAssetResPath;
	/**
	 * Only one path is set at a time, since each setter clears the other; readGrammar checks the
	 * asset path first.
	 */
	private String mFileResPath;
	
	/**
	 * 初始化状态标志
	 */
	private Boolean isInited = Boolean.valueOf(false);
	
	/**
	 * append data 的锁,保证当前程序只有一个线程操作Ivw.appendData
	 */
	private Object mLock = new Object();
	
	/**
	 * 回调接口
	 */
	private IIvwListener mCallback;
	
	
	/**
	 * Only stores the context; nothing native happens until start.
	 */
	public IvwEngine(Context context){
		mContext = context;
	}
	
	
	/**
	 * 初始化引擎
	 */
	private void initEngine() {
		synchronized (isInited) {
			// Stays -1 when no resource bytes were read, so the failure branch runs.
			int retult = -1;
			byte[] buffer = readGrammar();
			if (buffer != null) {
				retult = Ivw.JniCreate(buffer, buffer.length);
			}
			if (retult != 0) {
				Logging.e(TAG, "JniCreate error=" + retult);
				isInited = false;
				return;
			}
			LoggingTime.d(TAG, "JniCreate OK");
			isInited = true;
		}
	}
	
	/**
	 * 读取资源
	 * @return 资源
	 */
	private byte[] readGrammar() {
		byte[] buffer = null;
		// Returns null when neither path is set or an IOException occurs; otherwise the buffer is
		// sized from available().
		try {
			InputStream is = null;
			if (this.mAssetResPath != null) {
				is = this.mContext.getAssets().open(this.mAssetResPath, 3);
			} else if (this.mFileResPath != null) {
				is = new FileInputStream(new File(this.mFileResPath));
			}
			if (is != null) {
				buffer = new byte[is.available()];
				is.read(buffer);
				is.close();
			}
		} catch (IOException e) {
			Logging.e(TAG, e.getMessage());
			buffer = null;
		}
		return buffer;
	}
	
	/**
	 * 提供数据
	 * @param datas 音频数据
	 * @param length 数据长度
	 * @return 错误码,0为成功
	 */
	public int appendData(byte[] datas,int length){
		// Returns 0 with no callback when the native library is not loaded.
		int retCode = 0;
		if (!Ivw.isJniLoaded()) {
			return retCode;
		}
		int id = 0;
		boolean isGetResult = false;
		synchronized (mLock) {
			if (this.isInited) {
				//检查资源状态
				retCode = Ivw.JniAppendData(datas,length);
				isGetResult = Ivw.isHaveResult();
				// After a result is found, its id is read and the native state is reset so that
				// the next detection starts over.
				if (isGetResult) {
					id = Ivw.getResultId();
					Ivw.reset();
					Logging.d(TAG, "appendData getResult TRUE id =" + id);
				}
			}else{
				Logging.i(TAG, "Ivw.appendData not init. ");
				retCode = 800031;//未初始化
			}
		}
		
		// Callbacks run outside the lock; a result takes precedence, and an error is reported only
		// when there is no result and retCode is nonzero.
		if (isGetResult) {
			if (this.mCallback != null) {
				this.mCallback.onIvwResult(id);
			}
		} else {
			if ((retCode != 0) && (this.mCallback != null)) {
				this.mCallback.onIvwError(retCode);
			}
		}
		return retCode;
	}
	
	/**
	 * 释放资源
	 */
	public void release(){
		if (!Ivw.isJniLoaded()) {
			Logging.e(TAG, "release not found library");
			return;
		}
		
		// Destroys only when initialized, so calling it again is a no-op.
		synchronized (mLock) {
			if (isInited) {
				isInited = false;
				int ret = Ivw.JniDestroy();
				Logging.i(TAG, "Ivw.JniDestroy ret=" + ret);
			}
		}
	}
	
	/**
	 * Paths are read only in initEngine, so a change takes effect at the next start.
	 */
	public void setAssetResPath(String assetPath){
		mAssetResPath = assetPath;
		mFileResPath = null;
	}
	
	public void setFileResPath(String fileResPath){
		mAssetResPath = null;
		mFileResPath = fileResPath;
	}
	
	/**
	 * 设置灵敏度
	 * @param cm 唤醒门限
	 */
	public void setWakeCM(int cm){
		// Stored only; it is passed to Ivw.JniSetParam at the next start.
		mWakeCM = cm;
	}
	
	/**
	 * 启动引擎
	 * @param listener 回调接口
	 */
	public void start(IIvwListener listener) {
		if (!Ivw.isJniLoaded()) {
			Logging.e(TAG, "start not found library");
			return;
		}
		
		synchronized (mLock) {
			// Creates the engine on every call by reading the resource again.
			initEngine();
			
			// On failure the listener gets 800031 and mCallback keeps its old value.
			if (!isInited) {
				if (listener != null) {
					listener.onIvwError(800031);
				}
				return;
			} else {
				Ivw.reset();
				Ivw.JniSetParam(KEY_PARAM_CM, mWakeCM);
				mCallback = listener;
			}
		}
	}
	
	/**
	 * 停止识别
	 */
	public void stop(){
		if (!Ivw.isJniLoaded()) {
			Logging.e(TAG, "release not found library");
			return;
		}
		
		synchronized (mLock) {
			// Same effect as release: destroys only when initialized.
			if (isInited) {
				int ret = Ivw.JniDestroy();
				isInited = false;
				Logging.i(TAG, "Ivw.JniDestroy ret=" + ret);
			}
		}
	}
}
