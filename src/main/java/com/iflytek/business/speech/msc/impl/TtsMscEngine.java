/*
 * Turns text into synthesized audio through the MSC speech calls, running one session per speak
 * call. speak initialises the engine on demand from the MscConfig and the appid and timeout stored
 * by initTts. It then begins a session with a sync or async mode parameter, puts the
 * GB2312-encoded text, and pulls audio chunks in a loop, handing each chunk and a playback
 * position to the listener before ending the session. stop sets a volatile flag that speak and the
 * audio loop check between steps, so another thread can cut a session short. setMscConfig must
 * come before speak, and destory releases the engine so the next speak initialises it again.
 */
package com.iflytek.business.speech.msc.impl;

import com.iflytek.business.speech.msc.interfaces.ITtsMscListener;
import com.iflytek.yd.business.speech.msc.impl.MscConfig;
import com.iflytek.msc.MSC;
import com.iflytek.msc.MSCSessionInfo;
import com.iflytek.util.log.Logging;

import java.io.UnsupportedEncodingException;

/**
 * 文本生成语音的引擎类
 */
public class TtsMscEngine {
	private final static String TAG="SPEECH_TtsMscEngine";
	
	/**异步方式**/
	public final static int MODE_ASYN=1;
	/**同步方式**/
	public final static int MODE_SYN=0;
	private final static int DEF_VOLUME=50;
	private final static int DEF_SPEED=50;
	
	private final static String DEF_CHARACTER_SET="GB2312";
	/** Reported by speak when the engine has no config or its init failed. */
	private final static int ERROR_NOT_INIT=800005;
	/**
	 * One status object is shared by session begin, audio fetch and parameter queries, so the
	 * error code that speak returns after a successful init is whatever the last of these calls
	 * left in it.
	 */
	private MSCSessionInfo mQttsQisrOut = new MSCSessionInfo();
	/**
	 * Written by stop on another thread while speak runs; it is read only between steps, so a
	 * native call already in progress runs to its end.
	 */
	private volatile boolean mAbortTTS=false;
	/**
	 * Set by each session begin and cleared when init fails. It is kept after the session ends, so
	 * the traffic queries read the last session.
	 */
	private char[] mSessionId;
	private MscConfig mMscConfig;
	/**
	 * Set only when QTTSInit returns 0 and cleared by destory, which makes the next session begin
	 * call init again.
	 */
	private boolean mInitOk;
	
	private  String mAppid="";
	private  int mTimeout=10000;
	

	/**
	 * The timeout and appid feed the init params only at the next init, but the session params
	 * read them at every session begin.
	 */
	public void initTts(String appid,int timeOut){
		mAppid=appid;
		mTimeout=timeOut;
	}
	
	
    /**
     * Takes the text after the first '=' in the audio info reply, so a reply like key=1234 gives
     * 1234. Any failure is logged and gives 0, so the listener then sees position 0.
     */
    private int getAudioPos()
    {
        int pos = 0;
        try
        {
            char[] buffer = MSC.QTTSAudioInfo(mSessionId);
            String info = new String(buffer);
            pos = Integer.parseInt(info.substring(info.indexOf('=') + 1));
        }
        catch (Exception e)
        {
            Logging.e(TAG, "getProgress", e);
        }
        return pos;
    }
    /**
     * 将字符串转化成CHAR[]
     * @param token
     * @return
     */
	private char[] getByteByString(String token){
		// Returns null for null or empty input and when the charset is unsupported.
		char[] result=null;
		if (token==null||token.length()==0){
			Logging.d(TAG, "getByteByString null or size is 0.");
			return result;
		}
		try {
			byte[] dst=token.getBytes(DEF_CHARACTER_SET);
			result=new char[dst.length];
			for(int i=0;i<dst.length;i++){
				result[i] = (char)dst[i];
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 生成语音模式参数
	 * @param mode
	 * @return
	 */
	 private String getModeParams(int mode)
	 {
		 //ssm,0:同步 1：异步
	     return (mode == MODE_SYN) ? "ssm=0" : "ssm=1";	      
	 }
	 /**
	  * 生成语音音量参数
	  * @param volume
	  * @return
	  */
	 private String getVolumeParams(int volume)
	 {
	     // Volume is bucketed in steps of 20: for example 45 gives medium and 85 gives x-loud, and
	     // anything below 0 or above 100 falls back to medium.
	     if (volume == 0)
		     return "vol=silent";
	     else if (volume > 0 && volume < 20)
		     return "vol=x-soft";
	     else if (volume >= 20 && volume < 40)
		     return "vol=soft"; 
	     else if (volume >= 40 && volume < 60)
		     return "vol=medium";
	     else if(volume >= 60 && volume < 80)
	    	 return "vol=loud";
	     else if (volume >= 80 && volume <= 100)
		     return "vol=x-loud";
	     return "vol=medium";
	 }
	 /**
	  * 生成语音语速参数
	  * @param speed
	  * @return
	  */
	 private String getSpeedParams(int speed)
	 {
		 //spd,0-100
	     if (speed >= 0 && speed <= 20)
		      return "spd=x-slow";
	     else if (speed >= 20 && speed < 40)
		      return "spd=slow";
	     else if (speed >= 40 && speed < 60)
		      return "spd=medium";
	     else if (speed >= 40 && speed >= 60 && speed < 80)
	    	 	 return "spd=fast";
	     else if (speed >= 80 && speed <= 100) 
		     return "spd=x-fast";
	     // Reached only outside 0..100. Inside that range, 20 matches the first branch and gives
	     // x-slow, and 70 gives fast.
	     return "spd=medium";
	 }
	 /**
	  * Returns true only when the loop ends with status 2, no abort and error code 0. A listener
	  * returning false breaks out early, and so does an abort or an error code.
	  */
	 private  boolean qttsAudioGet(  ITtsMscListener mscTtsListener){
	     // Without this reset, a status of 2 left by the previous session would end the loop
	     // before any audio was fetched.
	     mQttsQisrOut.setQttsSynthStatus(0);	     
	     boolean ret = true;
	     // 合成状态 2 表示合成结束
	     while (mQttsQisrOut.getQttsSynthStatus() != 2 
	    		 &&!mAbortTTS
	      && mQttsQisrOut.getQttsErrCode() == 0) 
	     {
	    	 byte[] dwBuffer = MSC.QTTSAudioGet(mSessionId, mQttsQisrOut);
	    	 Logging.d(TAG,"AudioGet staus="+mQttsQisrOut.getQttsSynthStatus()+",QttsErrCode="+mQttsQisrOut.getQttsErrCode());
	    	 if(null != dwBuffer)
	    	{
	    	     Logging.d(TAG,"AudioGet buf_length="+dwBuffer.length);
	    	}    	 
	         if (dwBuffer != null && mscTtsListener != null &&!mAbortTTS){
	             // The position is read from the session right after each chunk, so it reflects
	             // progress up to that chunk.
	             if (!mscTtsListener.onAudioGet(dwBuffer, getAudioPos()))
	             {  //取消播放
	            	 Logging.d(TAG,"AudioGet onAudioGet false");
	                 break;
	             }           
	         }
	     }  
	     if (mQttsQisrOut.getQttsSynthStatus() != 2
	    	 ||mAbortTTS
	    	 || (mQttsQisrOut.getQttsErrCode()!= 0))
	    	 {
	    	 	ret=false;
	    	 	Logging.d(TAG,"AudioGet Error="+mQttsQisrOut.getQttsErrCode());
	    	 }
	     return ret;
	 }
	 /**
	  * 结束tts模块
	  * @return
	  */
	 private boolean qttsFini(){
		 Logging.d(TAG, "QTTSFini begin");
		 boolean rc=true;
		 int ret=MSC.QTTSFini();
		 if(ret!=0){
			 rc=false;
			 Logging.d(TAG, "QTTSFini Error Code = "+ ret);
		 }else{
			 Logging.d(TAG, "QTTSFini end");
		 }
		return rc;
	 }
	 /**
	  * 初始化tts类
	  */
	 private void qttsInit(){
		 if(mMscConfig==null){
			 Logging.e(TAG, "QTTSInit config null");
			 return;
		 }
		 String params=mMscConfig.getInitParam(mAppid, mTimeout);
		 Logging.d(TAG, "QTTSInit params = "+params);
		 // Init params use the platform default charset, unlike the text, which is GB2312.
		 int ret = MSC.QTTSInit((params).getBytes());
		 if(ret == 0)
		 {
			 Logging.d(TAG, "QTTSInit end ");
			 mInitOk=true;
		 }else {
			 Logging.e(TAG, "QTTSInit error="+ret);
			 mInitOk=false;
		 }
	 }

	/**
	 * 会话开始
	 * @param syncMode
	 * @return
	 */
	private boolean qttsSessBegin(int syncMode){
    	boolean rc=true;
    	// Init is retried at every session until it succeeds, so a missing config can be set later
    	// without recreating the engine.
    	if(!mInitOk){
    		qttsInit();
    	}
    	if(!mInitOk){
    		mSessionId=null;
    		return false;
    	}
    	// For example, MODE_ASYN appends ",ssm=1". Any mode value other than MODE_SYN also gives
    	// ssm=1.
    	String params=mMscConfig.getSessionParam(mAppid, mTimeout)+","+getModeParams(syncMode);
    	 Logging.d(TAG, "QTTSSessionBegin params="+params);
    	 mSessionId= MSC.QTTSSessionBegin((params).getBytes(), mQttsQisrOut);
    	 if(mSessionId!=null && mQttsQisrOut.getQttsErrCode() == 0){
    		 Logging.d(TAG, "QTTSSessionBegin end");
    	 }else{
    		 rc=false;
    		 Logging.e(TAG, "QTTSSessionBegin Error ="+ mQttsQisrOut.getQttsErrCode());
    	 }
    	 return rc;
     }
    /**
     * 写入文本数据到tts模块
     * @param value
     * @return
     */
    private boolean qttsTextPut(String value){
    	 int ret=0;
    	 // Empty text returns false without calling the engine.
    	 if (value==null||value.length()==0){
    		 return false;
    	 }
    	 try {
			byte[] dst= value.getBytes(DEF_CHARACTER_SET);
			ret=MSC.QTTSTextPut(mSessionId, dst);
		    Logging.d(TAG, "QTTSTextPut Error Code = "+ ret);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
    	return (ret==0)? true:false;
     }
    /**
     * 生成语音结束
     * @return
     */
    private boolean qttsSessEnd(){
     	 boolean rc=true;
     	 // A null handle, from failed init or begin, skips the native call and counts as success.
     	 if(mSessionId != null)
     	{
     		Logging.d(TAG, "QTTSSessionEnd into");
     		 int ret=MSC.QTTSSessionEnd(mSessionId,null);
    		 if(ret!=0){
    			 Logging.d(TAG, "QTTSSessionEnd Error Code = "+ ret);
    		 }else{
    			 Logging.d(TAG, "QTTSSessionEnd end");
    		 }
    		 rc=(ret!=0? false:true);
     	 }
    	 return rc;	
     }
    public void setMscConfig( MscConfig msc){
    	mMscConfig=msc;
    }
    /**
     * Runs one session at a time and ends it whichever step failed. Returns 0 on success,
     * ERROR_NOT_INIT when the engine could not be initialised, otherwise the last error code in
     * the shared status.
     */
    public synchronized int speak(String token,ITtsMscListener mscListener,int mode){
   	 int returnErrCode = 0;
   	 // Cleared at entry so a stop from an earlier session cannot cancel this one. A stop issued
   	 // before speak starts is therefore lost.
   	 mAbortTTS=false;
   	 boolean rc=qttsSessBegin(mode);
   	 if(rc&&!mAbortTTS){
   		 if(qttsTextPut(token)&&!mAbortTTS){
        	 if(!qttsAudioGet(mscListener)){
        		 returnErrCode = mQttsQisrOut.getQttsErrCode();         		 
        	 }
        	 // Every path ends with a session end, including failed begins that still returned a
        	 // handle.
        	 qttsSessEnd();
   		 }else{
   			 returnErrCode = mQttsQisrOut.getQttsErrCode();
   			 qttsSessEnd();
   		 }
   	 }else{
   		 // A failed init leaves no code in the shared status, so it reports its own.
   		 returnErrCode = mInitOk ? mQttsQisrOut.getQttsErrCode() : ERROR_NOT_INIT;
   		 qttsSessEnd();
   	 }
   	 return returnErrCode;
   	 
   }
   /**
    * 退出
    */
   public void destory(){
	   // Guarded so that QTTSFini runs once per successful init.
	   if(mInitOk){
		   mInitOk=false;
		   qttsFini();
	   }
   }
   public void stop(){
	   Logging.e(TAG, "stop");
	   mAbortTTS=true;
   }
   
	/**
	 * Puts a 256-char buffer into the shared status before querying. The key carries its own
	 * terminating NUL. Returns 0 when the query fails or the value is not an integer.
	 */
	public int getUpTrafficFlow() {
		int size = 0;
		char[] data = new char[256];
		mQttsQisrOut.setQttsParamValue(data);
		String key = "upflow\0";
		int ret = MSC.QTTSGetParam(this.mSessionId, key.getBytes(), mQttsQisrOut);
		if (ret == 0 && mQttsQisrOut.getQttsParamValue() != null) {
			try {
				size = Integer.parseInt(new String(mQttsQisrOut.getQttsParamValue()));
			} catch (Exception e) {
			}
		}
		return size;
	}

	/**
	 * Same as getUpTrafficFlow but for the downstream counter, with the same 0 fallback.
	 */
	public int getDownTrafficFlow() {
		int size = 0;
		char[] data = new char[256];
		mQttsQisrOut.setQttsParamValue(data);
		String key = "downflow\0";
		int ret = MSC.QTTSGetParam(this.mSessionId, key.getBytes(), mQttsQisrOut);
		if (ret == 0 && mQttsQisrOut.getQttsParamValue() != null) {
			try {
				size = Integer.parseInt(new String(mQttsQisrOut.getQttsParamValue()));
			} catch (Exception e) {
			}
		}
		return size;
	}
    
}
