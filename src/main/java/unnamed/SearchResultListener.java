package unnamed;

import com.iflytek.client.speech.interfaces.ViaAsrResult;

import java.util.List;

/**
 * Search callback for the dialog. Only onResults and onError act; all other events are ignored.
 */
class SearchResultListener implements SynthesisListener {
    final LocatProgressDialog owner;

    SearchResultListener(LocatProgressDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onVolumeChanged( int volume ) {
    }

    @Override
    public void onUploadCustomData( String name , int errorCode , int uploadType ) {
    }

    @Override
    public void onResults( List results ) {
        // The first result becomes the new ASR result. A null or empty list keeps the old one,
        // and message 1 is sent either way, so the dialog always closes.
        if (results != null && results.size() > 0) {
            owner.asrResult = (ViaAsrResult) results.get(0);
            AppLogger.d("ViaFly_LBS_LocatProgressDialog", "startTextSearch onResults=" 
                    + owner.asrResult);
        }

        owner.handler.sendEmptyMessage(1);
    }

    @Override
    public void onSearchResults( List results , int errorCode ) {
    }

    @Override
    public void onAudioData( byte[] data ) {
    }

    @Override
    public void onDownloadCustomData( byte[] data , int errorCode ) {
    }

    @Override
    public void onEnd() {
    }

    @Override
    public void onError( int error ) {
        AppLogger.d("ViaFly_LBS_LocatProgressDialog", "startTextSearch error=" + error);

        // Message 2 also dismisses the dialog.
        owner.handler.sendEmptyMessage(2);
    }

    @Override
    public void onPartialResults( List results ) {
    }
}
