/*
 * Receives TTS engine events for ScheduleManager and manages its speechList queue. Once the engine
 * initializes, queued schedules are read if TTS is enabled, unlocked and idle. An interruption
 * drops the queue. On completion, the queue is read, or the ringtone plays if the queue is empty,
 * but only while ringTimer is set, so sound keeps chaining until the ring window ends.
 */
package unnamed;

class SpeechCallbackAdapter implements ScheduleTtsListener {
    final ScheduleManager owner;

    SpeechCallbackAdapter(ScheduleManager scheduleManager) {
        owner = scheduleManager;
    }

    @Override
    public void onInit() {
        // All queued items are read as one alert text, and the queue is cleared after starting, so
        // each item is read once.
        if ((owner.speechList != null)
                && (owner.speechList.size() > 0)
                && owner.isTtsOpen()
                && (!owner.speechService.isTtsLocked())
                && (!owner.speechService.isTtsSpeaking())) {
            AppLogger.logDebug("Schedule_Manager",
                    "onSpeechInitOk() | start tts speech cach list... & clear speech cach!");
            owner.speechService.startTts(owner.speechService.getReadContent(
                    ServiceMessageType.alert, owner.speechList));
            owner.speechList.clear();
        }
    }

    @Override
    public void onPlayBegin() {

    }

    @Override
    public void onInterrupted() {
        if ((owner.speechList != null) && (owner.speechList.size() > 0)) {
            AppLogger.logDebug("Schedule_Manager",
                    "onInterruptedCallback() | clear speech cach list!");
            owner.speechList.clear();
        }
    }

    @Override
    public void onPlayCompleted() {
        if (owner.ringTimer == null) {
            AppLogger.logDebug("Schedule_Manager",
                    "onPlayCompletedCallBack() | mTimer=null -> return");
        } else if ((owner.speechList != null) && (owner.speechList.size() > 0)) {
            // The content is built before the queue is cleared, since getReadContent receives the
            // same list object.
            String mScheduleCachString = owner.speechService.getReadContent(
                    ServiceMessageType.alert, owner.speechList);
            owner.speechList.clear();
            AppLogger
                    .logDebug("Schedule_Manager",
                            "onPlayCompletedCallBack() | start to tts the last speechList cach...");
            owner.speechService.startTts(mScheduleCachString);
        } else {
            AppLogger.logDebug("Schedule_Manager",
                    "onPlayCompletedCallBack() | start to ring...");
            owner.speechService.playRingtone();
        }
    }
}
