/*
 * Keeps the read test speaking in a loop: each completed playback speaks the same text again, with
 * this same callback, while the view's keepPlaying flag is set.
 */
package unnamed;

class BluetoothReadCallback implements PlayCallback {
    final BluetoothReadView view;

    BluetoothReadCallback(BluetoothReadView view) {
        this.view = view;
    }

    @Override
    public void onInterruptedCallback() {
        AppLogger.logInfo("Via_BlueToothReadView", "onInterruptedCallback");
    }

    @Override
    public void onPlayBeginCallBack() {
        AppLogger.logInfo("Via_BlueToothReadView", "onPlayBeginCallBack");
    }

    @Override
    public void onPlayCompletedCallBack(int errorCode) {
        // Errors are only logged; the replay below runs whatever the error code.
        AppLogger.logInfo("Via_BlueToothReadView", "onPlayCompletedCallBack | error = " + errorCode);
        // Replay the test text until playback is stopped
        if(view.keepPlaying)
        {
            view.player.speak(view.getBroadcastText(), null, view.playCallback);
        }
    }

}
