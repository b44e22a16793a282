package unnamed;

import java.util.TimerTask;

/**
 * Runs on the Timer thread 500 ms after startTts. The ringtone is stopped before speaking so the
 * two do not overlap.
 */
class StartTtsTask extends TimerTask
{
    final ScheduleMediaManager mediaManager;

    final String speechContent;

    StartTtsTask(ScheduleMediaManager mediaManager, String speechContent)
    {
        super();
        this.mediaManager = mediaManager;
        this.speechContent = speechContent;
    }

    @Override
    public void run()
    {
        AppLogger.logDebug("Schedule_MediaManager", "-------->> startTts() | stop play ring & start tts");
        mediaManager.stopRingtone();
        mediaManager.ttsService.speak(speechContent,
                                                    new String[] { "type", Integer.toString(0), "stream",
                                                            Integer.toString(3) }, 
                                                 mediaManager.ttsCallback);
        // The lock is released only after the speech is registered.
        mediaManager.ttsLocked = false;
    }
}
