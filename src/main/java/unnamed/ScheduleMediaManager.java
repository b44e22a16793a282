/*
 * Plays schedule reminder alerts as spoken text through a speech proxy, a bundled ringtone and
 * vibration. initTtsService creates the proxy and a ScheduleTtsCallback that forwards playback
 * events to the registered ScheduleTtsListener. getReadContent turns a reminder list into one
 * string, with [p300] marks as pauses. startTts passes that string to StartTtsTask, which stops
 * the ringtone and speaks 500 ms later. The package-visible fields are the state shared with that
 * callback and task, and destroyTtsService clears them so a new init can run.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;

import com.iflytek.viafly.R;
import com.iflytek.viafly.schedule.entities.Schedule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 日程提醒播报管理器<br>
 * 
 */
public class ScheduleMediaManager
{
    private static ScheduleMediaManager     instance    = null;

    private Context                         context;

    /**
     * True from startTts until the delayed StartTtsTask has registered the speech, so callers can
     * tell a start is pending; destroyTtsService also clears it.
     */
    boolean                                 ttsLocked   = false;

    /**
     * Speech proxy: null until initTtsService and again after destroyTtsService; StartTtsTask
     * speaks through it directly, without a null check.
     */
    SpeechServiceProxy                        ttsService;

    /**
     * Turns true as soon as the proxy is constructed, with no wait for any engine readiness;
     * isTtsInitOk reports it.
     */
    private boolean                         ttsInited   = false;

    /**
     * The same callback object is passed to the proxy's speak, isSpeaking and stopSpeak, and it
     * forwards playback events to listener.
     */
    PlayCallback                   ttsCallback;

    /**
     * May be null; every use in these files checks for null first.
     */
    ScheduleTtsListener listener    = null;

    private ScheduleMediaManager(Context context)
    {
        this.context = context;
    }

    /**
     * Creates the instance on the first call only; a context passed later is ignored, so the first
     * caller's context serves resources, assets, settings and the ringtone manager from then on.
     */
    public static ScheduleMediaManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ScheduleMediaManager(context);
        }
        return instance;
    }

    /**
     * Takes effect only while no proxy exists; later calls, and their listeners, are ignored until
     * destroyTtsService. onInit is called synchronously, right after the proxy is created.
     */
    public void initTtsService(ScheduleTtsListener listener)
    {
        AppLogger.logDebug("Schedule_MediaManager", "initTtsService() | listener=" + listener);
        if (ttsService == null)
        {
            this.listener = listener;
            ttsCallback = new ScheduleTtsCallback(this);

            ttsService = new SpeechServiceProxy(context);
            ttsInited = true;
            if (this.listener != null)
            {
                this.listener.onInit();
            }
            AppLogger.logDebug("Schedule_MediaManager", "------>> mServiceUtil new ok!");
        }
    }

    /**
     * Resets every TTS field so that initTtsService can build a fresh proxy afterwards.
     */
    public void destroyTtsService()
    {
        if (ttsService != null)
        {
            ttsService.release();
            ttsService = null;
            ttsCallback = null;
            ttsInited = false;
            ttsLocked = false;
            AppLogger.logDebug("Schedule_MediaManager", "destroyTtsService() | ok!");
        }
    }

    public boolean isTtsInitOk()
    {
        AppLogger.logDebug("Schedule_MediaManager", "isTtsInitOk() | " + ttsInited);
        return ttsInited;
    }

    public boolean isTtsLocked()
    {
        AppLogger.logDebug("Schedule_MediaManager", "isTtsLocked() | " + ttsLocked);
        return ttsLocked;
    }

    public boolean isTtsSpeaking()
    {
        boolean isSpeaking = false;

        if (ttsService != null)
        {
            // Returns false while no proxy exists; otherwise it asks the proxy about speech tied
            // to this manager's callback.
            isSpeaking = ttsService.isSpeaking(ttsCallback);
        }

        AppLogger.logDebug("Schedule_MediaManager", "isTtsSpeaking() | " + isSpeaking);
        return isSpeaking;
    }

    /**
     * Builds the text to speak for a reminder list. The notify-pattern setting (default 1) picks
     * the wording, and the remind-times setting repeats the whole text for non-dated types only. A
     * null list gives an empty string.
     */
    public String getReadContent(ServiceMessageType type, ArrayList remindList)
    {
        String tts = "";

        if (remindList == null)
        {
            return tts;
        }

        Resources res = context.getResources();
        StringBuilder strBuf = new StringBuilder();
        int pattern = AppSettings.getInstance().getIntOrDefault("com.iflytek.viaflyIFLY_NOTIFY_REMIND_PATTERN", 1);
        int times = AppSettings.getInstance().getInt("com.iflytek.viaflyIFLY_NOTIFY_REMIND_TIMES");

        AppLogger.logDebug("Schedule_MediaManager", "getReadContent() start | patttern=" + pattern + ",times=" + times);

        if (type.equals(ServiceMessageType.dated))
        {
            int countNum = remindList.size();
            // Dated type: pattern 1 with exactly one reminder reads its content. Pattern 1 with
            // any other count, zero included, falls through to pattern 0 and reads the count, e.g.
            // three reminders give remind_1, 3, remind_2. Other patterns add nothing.
            switch (pattern)
            {
                case 1:
                    if (countNum == 1)
                    {
                        Schedule remind = (Schedule) remindList.get(0);
                        strBuf.append(res.getString(R.string.notify_dated_remind_3));
                        strBuf.append(remind.getContent());
                        strBuf.append("[p300]");

                        break;
                    }
                    // 多条提醒时只播报数量
                case 0:
                    strBuf.append(res.getString(R.string.notify_dated_remind_1));
                    strBuf.append(countNum);
                    strBuf.append(res.getString(R.string.notify_dated_remind_2));
                    strBuf.append("[p300]");

                    break;
                default:
                    break;
            }
        }
        else
        {
            // The default label comes first but matches only patterns other than 0 and 1; it reads
            // each non-null content followed by a pause.
            switch (pattern)
            {
                default:
                    for (Iterator remindIt = remindList.iterator(); remindIt.hasNext();)
                    {
                        Schedule remind = (Schedule) remindIt.next();
                        String content = remind.getContent();
                        if (content != null)
                        {
                            strBuf.append(content);
                            strBuf.append("[p300]");
                        }
                    }
                    break;

                case 1:
                    for (Iterator remindIt = remindList.iterator(); remindIt.hasNext();)
                    {
                        Schedule remind = (Schedule) remindIt.next();
                        String rawText = remind.getRawText();
                        String content = remind.getContent();
                        String timeRawText = remind.getTimeRawText();
                        // Content counts only when non-null, not blank and not the literal text
                        // null; otherwise the generic remind_0 phrase is read for that reminder.
                        if (content != null && content.trim().length() > 0 && content.equals("null") == false)
                        {
                            strBuf.append(res.getString(R.string.notify_remind_2));

                            strBuf.append(DateTimeUtil.getNaturalTime(context, remind.getTriggerTime()));

                            // Two cleaned forms pick the wording. If either is empty, remind_0 is
                            // read. If the symbol-filtered form equals the raw text, remind_5
                            // precedes the original content. Otherwise the trimmed form is wrapped
                            // in remind_3 and remind_4.
                            String cleanedContent = ScheduleUtil.filterSymbol(content);
                            String table5TTS = ScheduleUtil.trimTrailingPunctuation(content);

                            if (cleanedContent == null || cleanedContent.length() <= 0 || table5TTS == null
                                || table5TTS.length() <= 0)
                            {
                                strBuf.append(res.getString(R.string.notify_remind_0));
                            }
                            else
                            {
                                if (cleanedContent != null && rawText != null && cleanedContent.length() > 0
                                    && cleanedContent.equals(rawText))
                                {
                                    strBuf.append(res.getString(R.string.notify_remind_5));
                                    strBuf.append(content);
                                }
                                else
                                {
                                    strBuf.append(res.getString(R.string.notify_remind_3));
                                    strBuf.append(table5TTS);
                                    strBuf.append(res.getString(R.string.notify_remind_4));
                                }
                            }
                        }
                        else
                        {
                            strBuf.append(res.getString(R.string.notify_remind_0));
                        }

                        // Each reminder in this pattern ends with a pause, whichever wording was
                        // chosen.
                        strBuf.append("[p300]");
                    }
                    break;

                // Reads only the generic phrase once, however many reminders the list holds.
                case 0:
                    strBuf.append(res.getString(R.string.notify_remind_0));
                    strBuf.append("[p300]");
                    break;
            }

            // Repeats the whole text. Times 1 appends a pause and then the builder to itself, so
            // text X becomes X[p300]X[p300]. Times 2 copies X first and gives X[p300]X[p300]X.
            // Other values leave the text unchanged.
            switch (times)
            {
                case 1:
                    strBuf.append("[p300]");
                    strBuf.append(strBuf);
                    break;

                case 2:
                    String tempStr = new String(strBuf);
                    strBuf.append("[p300]");
                    strBuf.append(tempStr);
                    strBuf.append("[p300]");
                    strBuf.append(tempStr);
                    break;

                default:
                    break;
            }
        }

        tts = strBuf.toString();
        AppLogger.logDebug("Schedule_MediaManager", "getReadContent() end | tts=" + tts);
        return tts;
    }

    /**
     * Non-empty text sets ttsLocked and schedules StartTtsTask after 500 ms; that task uses
     * ttsService and ttsCallback, so initTtsService must have run first. Null or empty text
     * reports completion at once, so a listener waiting for the end still goes on.
     */
    public void startTts(String speechContent)
    {
        AppLogger.logDebug("Schedule_MediaManager", "----->> startTts() | speechContent=" + speechContent);
        if (speechContent != null && speechContent.length() != 0)
        {
            ttsLocked = true;
            AndroidUtils.runOnceDelayed(new StartTtsTask(this, speechContent), 500);
        }
        else
        {
            AppLogger.logDebug("Schedule_MediaManager", "----->> startTts() | speechContent=null -> return");
            if (listener != null)
            {
                listener.onPlayCompleted();
            }
        }
    }

    /**
     * Stops speech first, then the ringtone, then vibration.
     */
    public void stopAllReminders()
    {
        stopTts();
        stopRingtone();
        stopVibrate();
    }

    public void playRingtone()
    {
        AssetFileDescriptor assetFile;
        try
        {
            // The asset is opened again on each call; if it cannot be opened, the error is only
            // printed and nothing plays.
            assetFile = context.getAssets().openFd("ringtone/reminder.mp3");
            RingToneManager.getInstance(context).playRemindRingTone(assetFile);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void stopRingtone()
    {
        // Stops only when the shared ringtone manager reports that it is playing.
        if (RingToneManager.getInstance(context).isPlaying())
        {
            RingToneManager.getInstance(context).stopPlayRemindRingTone();
            AppLogger.logDebug("Schedule_MediaManager", "----->> IflyRingToneManager | stop palying ring tone success!");
        }
    }

    public void startVibrate()
    {
        // Starts only when the vibrate setting is on; the pattern and repeat index 0 go to
        // RingToneManager, and stopVibrate cancels the vibration.
        if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_REMIND_VIBRATE"))
        {
            AppLogger.logDebug("Schedule_MediaManager", "----->> IflyRingToneManager | start remind vibrator...");
            RingToneManager.getInstance(context).vibrate(new long[] { 1000, 1000 }, 0);
        }
    }

    /**
     * 停止震动提醒
     */
    public void stopVibrate()
    {
        // Same setting check as startVibrate for the log line; cancelVibrate is always called.
        if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_REMIND_VIBRATE"))
        {
            AppLogger.logDebug("Schedule_MediaManager", "----->> stopScheduleVibrator() | stop Schedule vibrator...");
        }
        RingToneManager.getInstance(context).cancelVibrate();
    }

    public void stopTts()
    {
        // Stops only speech tied to this manager's callback that is still running; with no proxy,
        // or with speech already over, nothing happens.
        if (ttsService != null && ttsService.isSpeaking(ttsCallback))
        {
            ttsService.stopSpeak(ttsCallback);
            AppLogger.logDebug("Schedule_MediaManager", "stop tts success!");
        }
    }
}
