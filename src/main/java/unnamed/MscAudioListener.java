/*
 * Passes each MSC audio chunk to the player thread while the synthesizer is RUNNING or PAUSE.
 * Chunks that arrive in any other state, such as STOPPING, are dropped, yet the method still
 * returns true.
 */
package unnamed;

import com.iflytek.business.speech.msc.interfaces.ITtsMscListener;

class MscAudioListener implements ITtsMscListener {

    final SpeechSynthesizer outer;
    final MscPlayerThread worker;

    MscAudioListener(SpeechSynthesizer outer, MscPlayerThread worker) {
        this.outer = outer;
        this.worker = worker;
    }

    @Override
    public boolean onAudioGet(byte[] data, int length) {
        if (outer.state == PlayState.RUNNING
                || outer.state == PlayState.PAUSE) {
            worker.addAudioData(data, length);
        }
        return true;
    }
}
