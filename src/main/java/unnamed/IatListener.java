/*
 * Turns speech engine callbacks for one SpeechHandler into handler messages, so the handler's
 * looper thread acts on them. It also writes the optional recording: onBegin may create a new
 * numbered file and open the encoder, and onAudioData feeds audio to it. It reads and writes the
 * handler's state, record-file and stats fields directly. SpeechHandler resets the record fields
 * when it closes or deletes the file.
 */
package unnamed;

import android.os.Environment;
import android.os.Message;

import com.iflytek.viafly.handle.entities.HandleBlackboard;

import java.io.File;
import java.io.IOException;
import java.util.List;

class IatListener implements SynthesisListener {

    final SpeechHandler handler;

    IatListener(SpeechHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onBegin() {
        // Recording starts only while the session is still in the speak state; a begin in any
        // other state is answered with a cancel.
        if (handler.state == SpeechHandler.STATE_SPEAK) {
            // The extra is read again on each begin, so each request decides for itself whether
            // audio is saved; requestIntent must already be set.
            handler.saveRecord = handler.requestIntent.getBooleanExtra("EXTRA_NEED_SAVE_RECORD_FILE", false);

            if (handler.saveRecord && !handler.recordFileOpened) {
                // The flag is set before the file is made, so later begins in the same session
                // reuse the open file; MSG_CLOSE_RECORD_FILE and MSG_DELETE_RECORD_FILE clear it.
                handler.recordFileOpened = true;
                StringBuilder filePath = new StringBuilder();
                filePath.append(Environment.getExternalStorageDirectory().getPath());
                filePath.append(File.separator).append("ViaFly").append(File.separator).append("ViaFly");

                File parentDir = new File(
                        filePath.toString());
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }

                filePath.append(File.separator).append(
                        "\u8bed\u97f3\u4fe1\u606f");

                int index = 1;

                String strPathTmp;
                // picks the first numbered file name that is not taken yet
                while (true) {
                    strPathTmp = filePath.toString() + (index++);
                    strPathTmp += ".amr";

                    this.handler.recordFile = new File(strPathTmp);

                    if (!this.handler.recordFile.exists()) {
                        break;
                    }
                }

                try {
                    this.handler.recordFile.createNewFile();

                    // The chosen path goes to HandleBlackboard only after the file has been
                    // created.
                    HandleBlackboard.setCurrentRecordFileName(strPathTmp);

                } catch (IOException e) {
                    e.printStackTrace();
                    strPathTmp = "";
                }
                handler.encoder.open(strPathTmp, 5);
            }
            this.handler.sendEmptyMessage(SpeechHandler.MSG_START_RECO);
        } else {
            AppLogger.logDebug(SpeechHandler.TAG, "mIATStatus is not start reco refer " + this.handler.sessionId);
            this.handler.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
        }
    }

    @Override
    public void onVolumeChanged(int volum) {
        Message msg = this.handler.obtainMessage(
                SpeechHandler.MSG_VOLUME_CHANGED, volum, 0);
        this.handler.sendMessage(msg);
    }

    @Override
    public void onEnd() {

        AppLogger.logDebug(SpeechHandler.TAG, "onEndOfSpeech enter " + this.handler.sessionId);
        // onEnd and MSG_RECORDOVER share statsReported. onEnd sets the flag before it posts
        // MSG_RECORDOVER, so a speech session that ends here appends this entry and not the one in
        // handleMessage.
        if (SpeechMode.speech == this.handler.mode) {
            if (!this.handler.statsReported) {
                ConfigManager.getInstance(this.handler.context)
                .appendStatLog("1015", 1);
            }
            this.handler.statsReported = true;
        }

        Message msg = this.handler.obtainMessage(SpeechHandler.MSG_RECORDOVER, 0, 0);
        this.handler.sendMessage(msg);
    }

    @Override
    public void onError(int error) {
        AppLogger.logDebug(SpeechHandler.TAG, "<<<------------------------>>>onError enter| error = " + error);
        Message msg = this.handler.obtainMessage(SpeechHandler.MSG_ERROR, error, 0);
        this.handler.sendMessage(msg);
    }

    @Override
    public void onUploadCustomData(String name, int errorCode, int uploadType) {

    }

    @Override
    public void onResults(List result) {
        Message msg = this.handler.obtainMessage(SpeechHandler.MSG_IAT_RESULT, 0, 0, result);
        this.handler.sendMessage(msg);

    }

    @Override
    public void onPartialResults(List list) {

        AppLogger.logDebug(SpeechHandler.TAG, "onPartialResults enter " + this.handler.sessionId);
        Message msg = this.handler.obtainMessage(SpeechHandler.MSG_PART_RESULT, 0, 0, list);
        this.handler.sendMessage(msg);
    }

    @Override
    public void onSearchResults(List result, int errorCode) {
        // A positive code is routed as an error; zero or negative codes deliver the list as a
        // normal result.
        if (errorCode > 0) {
            Message msg = this.handler.obtainMessage(SpeechHandler.MSG_ERROR, errorCode, 0);
            this.handler.sendMessage(msg);
        }else {
            Message msg = this.handler.obtainMessage(SpeechHandler.MSG_IAT_RESULT, 0, 0, result);
            this.handler.sendMessage(msg);
        }
    }

    @Override
    public void onAudioData(byte[] audiodata) {
        // Nothing is encoded unless onBegin enabled saving for this request.
        if (handler.saveRecord) {
            // The cap is checked before writing, so the total can pass 256000 by one chunk: at
            // 255900, a write returning 640 gives 256540 and later chunks are skipped.
            if (handler.recordedBytes <= 256000) {
                handler.recordedBytes += handler.encoder.write(audiodata, audiodata.length);
            }
        }
    }

    @Override
    public void onDownloadCustomData(byte[] data, int errorCode) {

    }
}
