/*
 * Forwards the speech proxy's playback events to the listener held by ScheduleMediaManager. The
 * field is read at each event, so the current listener is used and a null listener is skipped.
 */
package unnamed;

class ScheduleTtsCallback implements PlayCallback
{
    final ScheduleMediaManager mediaManager;

    ScheduleTtsCallback(ScheduleMediaManager mediaManager)
    {
        super();
        this.mediaManager = mediaManager;
    }

    @Override
    public void onInterruptedCallback()
    {
        AppLogger.logDebug("Schedule_MediaManager", "onInterruptedCallback()");
        if (mediaManager.listener != null)
        {
            mediaManager.listener.onInterrupted();
        }
    }

    @Override
    public void onPlayBeginCallBack()
    {
        AppLogger.logDebug("Schedule_MediaManager", "onPlayBeginCallBack()");
        if (mediaManager.listener != null)
        {
            mediaManager.listener.onPlayBegin();
        }
    }

    @Override
    public void onPlayCompletedCallBack(int code)
    {
        AppLogger.logDebug("Schedule_MediaManager", "onPlayCompletedCallBack()");
        if (mediaManager.listener != null)
        {
            mediaManager.listener.onPlayCompleted();
        }
    }
}
