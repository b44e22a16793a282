/*
 * Chooses the MediaRecorder audio source once and caches it: voice recognition by default, plain
 * microphone below API 14 or on one device model matched in detectAudioSource.
 */
package unnamed;

import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

public class AudioSourceChecker
{

    /**
     * -1 marks "not yet detected"; the source constants set here are non-negative, so detection
     * runs only on the first call.
     */
    private static int audioSource = -1;

    public static int getAudioSource()
    {
        if (audioSource < 0)
            detectAudioSource();
        return audioSource;
    }

    private static void detectAudioSource()
    {
        audioSource = MediaRecorder.AudioSource.VOICE_RECOGNITION;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            Log.d("", "checkAudioSource SDK_INT < 14 use MIC");
            audioSource = MediaRecorder.AudioSource.MIC;
        }
        else
        {
            // Lowercasing makes the model match case-insensitive.
            String model = Build.MODEL.toLowerCase();
            if (model.contains("htc t3"))
            {
                Log.d("", "checkAudioSource " + model + " use MIC");
                audioSource = MediaRecorder.AudioSource.MIC;
            }
        }
    }

}
