/*
 * Reads one raw tone resource on a worker thread and sends it through the manager's shared audio
 * player. The header is skipped, the remaining bytes are written in a single call, and the player
 * is flushed only after the manager's tone delay has passed.
 */
package unnamed;

import android.content.res.Resources;

import com.iflytek.yd.util.log.LoggingTime;

import java.io.IOException;
import java.io.InputStream;

class PlayToneTask implements Runnable {
    final int resId;

    final ToneManager manager;

    PlayToneTask(ToneManager toneManager, int rId) {
        manager = toneManager;
        resId = rId;
    }

    public void run() {
        try {
            LoggingTime.d("SPEECH_SoundManager", "playSoundByAudioTrack start play");
            InputStream inputStream = manager.context.getResources().openRawResource(resId);
            // Sized as the bytes left after the 44-byte header plus the player's getExtraBytes(),
            // and the whole buffer is written.
            byte[] buf = new byte[inputStream.available() - 44 + manager.audioTrack.getExtraBytes()];
            inputStream.read(buf, 0, 44);// jump head
            inputStream.read(buf);
            inputStream.close();

            manager.audioTrack.write(buf.length, buf);
            Thread.sleep(manager.toneDelay);
            manager.audioTrack.flush();

            LoggingTime.d("SPEECH_SoundManager", "playSoundByAudioTrack end");
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
