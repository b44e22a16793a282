/*
 * Records microphone audio with MediaRecorder into one reusable temp file and reports state
 * changes and errors to a RecorderListener. startRecording first stops any activity, creates the
 * file on first use, prepares and starts the recorder, then moves to RECORDING_STATS.
 * stopRecording releases the recorder, stores the elapsed whole seconds in duration and returns to
 * IDLE_STATE. setState notifies the listener only on a real change, and the MediaPlayer callbacks
 * stop everything. deleteRecording removes the file so the next recording creates a new one.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class SoundRecorderPlayer implements OnCompletionListener, OnErrorListener {
    int state = IDLE_STATE;
    
    RecorderListener listener = null;
    
    long startTime = 0;
	public static final int IDLE_STATE = 0;
	public static final int RECORDING_STATS = 1;
	public static final int PLAYING_STATS = 2;
	/**
	 * State values and error codes are separate sequences, so 1 means RECORDING_STATS in
	 * onStateChanged but ERROR_MEDIARECORDER in onError.
	 */
	public static final int ERROR_MEDIARECORDER = 1;
	public static final int ERROR_START_RECORDER = 2;
	public static final int ERROR_SOCKET = 3;
	int duration = 0;
    File outputFile = null;
	MediaRecorder recorder = null;
	MediaPlayer player = null;
	/**
	 * Repeated states are filtered here, so the listener hears each change once.
	 */
	private void setState(int state){
		if (state!=this.state){
			this.state = state;
			notifyState(this.state);
		}
	}	
	private void notifyState(int newStatus){
		if (listener!=null){
			listener.onStateChanged(newStatus);
		}
	}
	
	private void notifyError(int error){
		if (listener!=null){
			listener.onError(error);
		}
	}
    /**
     * The recorder is read only in RECORDING_STATS, which is set only after start succeeded, so it
     * is non-null then; any other state gives 0.
     */
    public int getAmplitude() {
        return (state == RECORDING_STATS)
                ? (recorder.getMaxAmplitude())
                : 0;
    }

    public void startRecording(int outputfileformat, String extension,Context context) {
    	stopAll();
        	// An existing file is kept, so recording again overwrites the same file until
        	// deleteRecording clears it.
        	if (outputFile == null) {
            	File sampleDir = Environment.getExternalStorageDirectory();
            	boolean canwrite = sampleDir.canWrite();
            	if (!canwrite) {
                	sampleDir = new File("/sdcard/sdcard");
            	}
            	try {
                	outputFile = File.createTempFile(
                        "recording", extension, sampleDir);
            	} catch (IOException e) {
            		// On each failure path the state stays IDLE_STATE from stopAll, and only
            		// onError fires.
            		notifyError(ERROR_MEDIARECORDER);
            		return;
            	}
        	}
        	recorder = new MediaRecorder();
        	recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        	recorder.setOutputFormat(outputfileformat);
        	recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        	recorder.setOutputFile(outputFile.getAbsolutePath());
        	// Handle IOException
        	try {
        		recorder.prepare();
        	} catch (IOException exception) {
        		notifyError(ERROR_START_RECORDER);
        		recorder.reset();
        		recorder.release();
        		recorder = null;
        		return;
        	}
        	// Handle RuntimeException if the recording couldn't start
        	try {	
        		recorder.start();
        	} catch (RuntimeException exception) {
        		// A start failure during a phone call is reported as ERROR_SOCKET, otherwise as
        		// ERROR_START_RECORDER; either way the recorder is reset and released.
        		boolean isInCall =((AudioManager) (context.getSystemService(Context.AUDIO_SERVICE))).getMode() 
        		== AudioManager.MODE_IN_CALL;
        		if (isInCall) {
        			notifyError(ERROR_SOCKET);
        		} else {
        			notifyError(ERROR_START_RECORDER);
        		}
        		recorder.reset();
        		recorder.release();
        		recorder = null;
        		return;
        	}
        	// startTime is taken only after start succeeds, and getRecordingSeconds counts from
        	// it.
        	startTime = System.currentTimeMillis();
        	setState(RECORDING_STATS);
    }
    
    public void setListener(RecorderListener listener){
    	this.listener = listener;
    }
    
    public int getState(){
    	return this.state;
    }
    
    public int getRecordingSeconds(){
    	return (state == RECORDING_STATS || state==PLAYING_STATS)
        ? (int)((System.currentTimeMillis() - startTime)/1000)
        : 0;
        }
   
    public File getOutputFile(){
    	return this.outputFile;
    }
    
 
    public void deleteRecording(){
    	stopAll();
    	if (outputFile!=null){
    		outputFile.delete();
    	}
    	outputFile = null;
    	duration = 0;
    	
    	// Calls notifyState directly, so the listener gets 0 (IDLE_STATE) even if the state was
    	// already idle.
    	notifyState(0);
    }

    public void stopRecording() {
        if (recorder != null) {
        	try{
        		// stop can throw a RuntimeException, for instance when called right after start;
        		// it is caught so that release still runs.
        		recorder.stop();}
        	catch (Exception e) {
        		e.printStackTrace();
        	}
            recorder.release();
            recorder = null;
            // Whole seconds, truncated: 2500 ms gives 2.
            duration = (int)((System.currentTimeMillis() - startTime)/1000);
            
            setState(IDLE_STATE);
        } 
    }
 
  

    public void stopPlaying() {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
                setState(IDLE_STATE);
            } 
    }
    
    public void stopAll(){
    	stopRecording();
    	stopPlaying();
    }

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopAll();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stopAll();
		notifyError(ERROR_MEDIARECORDER);
		// Returning true tells MediaPlayer the error was handled, so onCompletion is not called
		// for it as well.
		return true;
	}
    
}
