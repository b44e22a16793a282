/*
 * Acts as the dialog-mode hub that forwards speech, TTS and media-player events to whichever
 * result handler HandleBlackboard marks as active. The constructor starts a PlayerClient service
 * and registers a broadcast receiver for player, theme, schedule, SMS-edit, alarm and ringtone
 * actions. onActivityDestroy undoes both and must run exactly once. handleNormalTip,
 * handleWelcomTip and handleMessagePush each create a new handler, make it the active one on the
 * blackboard and then run it. After TTS or music playback completes and the blackboard's finish
 * flag is set, a broadcast asks for wake-up listening to restart. Dialog state is kept in
 * HandleBlackboard; this object holds only the injected speech, view and container references and
 * two mode flags.
 */
package com.iflytek.viafly.handle.entities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;

import com.iflytek.viafly.R;
import com.iflytek.viafly.contacts.entities.ContactItem;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerInterface;
import com.iflytek.viafly.dialogmode.ui.question.WidgetCustomerQuestionView;
import com.iflytek.viafly.dialogmode.ui.remind.WidgetRemindView;
import com.iflytek.viafly.dialogmode.ui.sms.WidgetSmsInputView;
import com.iflytek.viafly.handle.impl.EditModeTextHandler;
import com.iflytek.viafly.handle.impl.MessagePushHandler;
import com.iflytek.viafly.handle.impl.NormalTipHandler;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.handle.impl.SpeechWakeHandler;
import com.iflytek.viafly.handle.impl.WelcomeTipHandler;
import com.iflytek.viafly.handle.impl.dialog.DialogResultHandler;
import com.iflytek.viafly.handle.impl.music.MusicResultHandler;
import com.iflytek.viafly.handle.interfaces.IResultHandler.CancelReason;
import com.iflytek.viafly.handle.interfaces.SpeechCallback;
import com.iflytek.viafly.handle.interfaces.TTSCallback;
import com.iflytek.viafly.handle.util.HandleResultUtil;
import com.iflytek.viafly.schedule.entities.Schedule;
import com.iflytek.yd.business.operation.entity.NoticeItem;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;

import unnamed.AndroidUtils;
import unnamed.AppLogger;
import unnamed.BroadcastSender;
import unnamed.PlayCallback;
import unnamed.PlayerClient;
import unnamed.MusicPluginManager;
import unnamed.ResultDisplayController;
import unnamed.ScreenStateChecker;
import unnamed.SpeechHandler;
import unnamed.SpeechServiceProxy;
import unnamed.TextTagUtils;

/**
 * 对话模式的 HandlerContext, 用于在各个 handler 之间进行更改
 * 
 */
public class DialogModeHandlerContext extends HandlerContext implements
        SpeechCallback
{
    private static final String TAG = "ViaFly_DialogModeHandlerContext";

    private SpeechHandler mSpeechHandler;

    private SpeechServiceProxy mSpeechServiceUtil;

    /**
     * Edit mode, together with focus "message" and intent type sms_content, makes
     * handleEditModeText ignore its input.
     */
    private boolean mIsEditMode = false;

    private boolean mIsSoftInputShowing = false;

    private View mHomeSpeechView;

    /**
     * Handed to showComponentWithSpeech and to isSpeaking. It does no work itself; each callback
     * looks up the blackboard's handlers at call time and forwards the event.
     */
    private PlayCallback mTtsListener = new TTSCallback()
    {
    	@Override
    	public void onProgressCallBack(int progress)
    	{
    	}
    	
        @Override
        public void onPlayBeginCallBack()
        {
        	AppLogger.logDebug(TAG, "---------------->> onPlayBeginCallBack()");
        	// Screen checking stops as soon as speech starts, before the handler checks, so it
        	// stops even when no handler is active or the handler was cancelled.
        	ScreenStateChecker.getInstance(mContext).stopCheck();
            ResultHandler activitedHandler = HandleBlackboard
                    .getActivitedHandler();
            if (null == activitedHandler)
            {
                return;
            }
            // A handler that has a cancel reason has already been cancelled, so it is not told
            // that playback began.
            if (null != activitedHandler.getCancelReason())
            {
                return;
            }
            activitedHandler.onPlayBeginCallBack();
        }

        @Override
        public void onInterruptedCallback()
        {
                AppLogger.logDebug(TAG, "---------------->> onInterruptedCallback()");
                ResultHandler activitedHandler = HandleBlackboard
                        .getActivitedHandler();
                if (null == activitedHandler)
                {
                    return;
                }
                // When the active handler has no cancel reason, the interruption goes to the
                // blackboard's inactive handler, if there is one. Only a cancelled active handler
                // receives the interruption itself.
                CancelReason reason = activitedHandler.getCancelReason();
                if (null == reason)
                {
                    ResultHandler fadingHandler = HandleBlackboard
                            .getInActivitedHandler();
                    if (null != fadingHandler)
                    {
                        fadingHandler.onInterruptedCallback();
                    }
                }
                else
                {
                    activitedHandler.onInterruptedCallback();
                }
            }

        @Override
        public void onPlayCompletedCallBack(int errorCode)
        {
            AppLogger.logDebug(TAG,
                    "---------------->> onPlayCompletedCallBack(), errorCode is "
                            + errorCode);

            ResultHandler activitedHandler = HandleBlackboard
                    .getActivitedHandler();
            if (null != activitedHandler)
            {
                activitedHandler.onPlayCompletedCallBack(errorCode);
            }
            // The active handler is read again from the blackboard rather than reused, so the
            // check applies to whatever is active after the callback returns. The class test uses
            // exact equality, so subclasses of SpeechWakeHandler or MusicResultHandler still
            // trigger the wake broadcast.
            if (HandleBlackboard.isHandleFinishFlag()                    
                    && null != HandleBlackboard.getActivitedHandler()
                    && !HandleBlackboard.getActivitedHandler().getClass()
                    .equals(SpeechWakeHandler.class)
                    && !HandleBlackboard.getActivitedHandler().getClass()
                    .equals(MusicResultHandler.class))
            {
                BroadcastSender.getInstance(mContext).sendAction(
                        "com.iflytek.viafly.broadcast_start_wake");
            }
        }
    };

    private Handler mSpeechWakeHandler;

    /**
     * Created while this object is constructed, so it is bound to the Looper of the constructing
     * thread, which must have one.
     */
    private Handler mNormalHandler = new Handler();

    /**
     * Package-private; set through setWidgetContainer. The theme, schedule and speak-button paths
     * dereference it without a null check, so it must be set before those events arrive.
     */
    WidgetContainerInterface mWidgetContainer;

    /**
     * Known application actions are handled directly. Every other registered action, namely the
     * player events and TRANSLATE_MODE_CHANGED, falls to the last branch and is routed by the
     * active handler's state.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            AppLogger.logDebug(TAG, "------------>> onReceive");
            String action = intent.getAction();

            if ("com.iflytek.viafly.theme_has_changed".equals(action))
            {
                mWidgetContainer.changeSkin();
            }
            else if ("com.iflytek.viafly.SETTONE".equals(action))
            {
                String toastStr = "已经把江南Style设为您的彩铃";
                // Replaces the active handler on the blackboard with a new NormalTipHandler and
                // speaks the tip.
                handleNormalTip(toastStr, true);
            }
            else if ("com.iflytek.viafly.schedule.SCHEDULE_ADD_SUCCESS".equals(action))
            {
                AppLogger.logDebug(TAG,
                        "------------------->>> add schedule success!");
                Schedule item = intent
                        .getParcelableExtra("com.iflytek.viafly.schedule.EXTRA_SCHEDULE");
                // A broadcast without the schedule extra is only logged.
                if (item != null)
                {
                    WidgetRemindView widgetRemindView = HandleBlackboard
                            .getWidgetRemindView();
                    if (widgetRemindView != null)
                    {
                        widgetRemindView.setScheduleItem(item);
                        // The updated remind view is serialised to JSON and escaped so it can sit
                        // inside the single-quoted JavaScript string, then passed to
                        // remindView.updateRemindView. The cast requires the container to be a
                        // WidgetContainerForMMP.
                        JSONObject data = widgetRemindView.toJSONObject();
                        String dataStr = AndroidUtils
                                .escapeJsonString(data.toString());

                        String javaScript = "remindView.updateRemindView('"
                                + dataStr + "')";
                        ((WidgetContainerForMMP) mWidgetContainer)
                                .loadJavaScript(javaScript);
                    }
                }

            }
            else if ("com.iflytek.viafly.ACTION_SMS_EDIT_RESULT".equals(action))
            {
                AppLogger.logDebug(TAG,
                        "------------------->>> sms edit back!");
                List<ContactItem> contactItems = intent
                        .getParcelableArrayListExtra("com.iflytek.viafly.EXTRA_CONTACT");
                if (contactItems != null)
                {
                    // Collects the distinct numbers. For example, three recipients where two share
                    // a number give a set of size 2.
                    HashSet numbers = new HashSet();
                    for (int i = 0; i < contactItems.size(); i++)
                    {
                        ContactItem contactItem = contactItems.get(i);
                        numbers.add(contactItem.getNumber());
                    }

                    // 如果是一个参考联系人，则从通讯录中提出完整的ContactItem
                    if (numbers.size() == 1)
                    {
                        // Only the first item is matched: an address-book entry must equal it in
                        // both number and name. On a match the whole list collapses to that one
                        // entry; otherwise the received list is kept unchanged.
                        ContactItem contactItem = contactItems.get(0);
                        String number = (String) numbers.iterator().next();
                        List<ContactItem> resolveContactItems = HandleResultUtil
                                .getDefaultSmsContactItems(mContext, number);
                        if (null != resolveContactItems)
                        {
                            for (int i = 0; i < resolveContactItems.size(); i++)
                            {
                                ContactItem tempContactItem = resolveContactItems
                                        .get(i);

                                if (tempContactItem.getNumber().equals(
                                        contactItem.getNumber())
                                        && tempContactItem.getName().equals(
                                                contactItem.getName()))
                                {
                                    // Mutates the list taken from the intent in place. The break
                                    // keeps only the first matching entry.
                                    contactItems.clear();
                                    contactItems.add(tempContactItem);
                                    break;
                                }
                            }
                        }
                    }

                    // The blackboard and the input view get the same list object, as resolved
                    // above.
                    HandleBlackboard.setSmsContactItems(contactItems);
                    String content = intent
                            .getStringExtra("com.iflytek.viafly.EXTRA_SMS_CONTENT");
                    // A missing SMS body becomes an empty string, so neither the blackboard nor
                    // the input view receives null content.
                    if (content == null)
                    {
                        content = "";
                    }
                    HandleBlackboard.setSmsContent(content);
                    WidgetSmsInputView smsInputView = HandleBlackboard
                            .getInputView();
                    if (smsInputView != null)
                    {
                        smsInputView.updateData(contactItems, numbers, content);
                        smsInputView.updateView();
                    }
                }
            }
            else if ("com.iflytek.viafly.ACTION_SMS_SEND".equals(action))
            {
                String toastStr = mContext
                        .getString(R.string.voice_interation_sms_send);
                // The sent-message text is wrapped in a tag before it is shown and spoken as a
                // normal tip.
                toastStr = TextTagUtils.wrapTagX1K2(toastStr);
                handleNormalTip(toastStr, true);
            }
            else if ("com.iflytek.viafly.schedule.ALARM_ALERT".equals(action))
            {
                MusicPluginManager.getInstance().pause();
            }
            else
            {
                ResultHandler activitedHandler = HandleBlackboard
                        .getActivitedHandler();
                // With no active handler, player events are dropped entirely, including the wake
                // restart below.
                if (null == activitedHandler)
                {
                    return;
                }

                // Unlike the TTS completion path, this restart does not look at the handler's
                // class: it fires on playbackcomplete whenever the finish flag is set.
                if (action != null
                        && action.equals("com.iflytek.womusicplugin.playbackcomplete")
                        && HandleBlackboard.isHandleFinishFlag())
                {
                    BroadcastSender.getInstance(mContext).sendAction(
                            "com.iflytek.viafly.broadcast_start_wake");
                }

                // A missing error extra reads as 0.
                int errorCode = intent.getIntExtra(
                        "playerrorcode", 0);
                // Trace: playstop while the active handler is not cancelled goes only to the
                // inactive handler, and only if that is a DialogResultHandler. Every other case,
                // including playstop after cancellation, goes to the active handler only if it is
                // a DialogResultHandler.
                if ("com.iflytek.womusicplugin.playstop".equals(action)
                        && activitedHandler.getCancelReason() == null)
                {
					// play stop ,通知 fadingHandler
					if (HandleBlackboard.getInActivitedHandler() != null
							&& HandleBlackboard.getInActivitedHandler() instanceof DialogResultHandler)
					{
						HandleBlackboard.getInActivitedHandler()
								.onMediaPlayEvent(action, errorCode);
					}
                }
                else
                {
                    if (activitedHandler instanceof DialogResultHandler)
                    {
                        activitedHandler.onMediaPlayEvent(action, errorCode);
                    }
                }
            }
        }
    };

   /**
    * Started in the constructor and released in onActivityDestroy.
    */
   private PlayerClient mWidgetMediaPlayerPlugin;

    public DialogModeHandlerContext(Context context)
    {
        super(context);
        
        mWidgetMediaPlayerPlugin = new PlayerClient(mContext);
        mWidgetMediaPlayerPlugin.startService();

        // Each action added here is handled by a branch of mReceiver or by its last branch. An
        // action missing from this filter never reaches the receiver at all.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.womusicplugin.playbackerror");
        filter.addAction("com.iflytek.womusicplugin.playstart");
        filter.addAction("com.iflytek.womusicplugin.playbackcomplete");
        filter.addAction("com.iflytek.womusicplugin.playstop");
        filter.addAction("com.iflytek.viafly.theme_has_changed");
        filter.addAction("com.iflytek.viafly.schedule.ALARM_ALERT");
        filter.addAction("com.iflytek.viafly.schedule.SCHEDULE_ADD_SUCCESS");
        filter.addAction("com.iflytek.viafly.translate.TRANSLATE_MODE_CHANGED");
        filter.addAction("com.iflytek.viafly.SETTONE");

        filter.addAction("com.iflytek.viafly.ACTION_SMS_EDIT_RESULT");
        filter.addAction("com.iflytek.viafly.ACTION_SMS_SEND");

        // Paired with unregisterReceiver in onActivityDestroy. A second unregister throws
        // IllegalArgumentException, so destroy must run only once.
        mContext.registerReceiver(mReceiver, filter);
    }

    /**
     * Does nothing when no handler is active.
     */
    public void cancelActivitedHandler(CancelReason cancelReason)
    {
        ResultHandler activitedHandler = HandleBlackboard
                .getActivitedHandler();
        if (null != activitedHandler)
        {
            activitedHandler.cancel(cancelReason);
        }
    }

    @Override
    public ResultDisplayController getHandlerHelper()
    {
        return mHandlerHelper;
    }

    public View getHomeSpeechView()
    {
        return mHomeSpeechView;
    }

    public Handler getNormalHandler()
    {
        return mNormalHandler;
    }

    public SpeechHandler getSpeechHandler()
    {
        return mSpeechHandler;
    }

    public SpeechServiceProxy getSpeechServiceUtil()
    {
        return mSpeechServiceUtil;
    }

    public Handler getSpeechWakeHandler()
    {
        return mSpeechWakeHandler;
    }

    public PlayCallback getTtsListener()
    {
        return mTtsListener;
    }

    public WidgetContainerInterface getWidgetContainer()
    {
        return mWidgetContainer;
    }

    public PlayerClient getWidgetMediaPlayerPlugin()
    {
        return mWidgetMediaPlayerPlugin;
    }

    public void handleEditModeText(String question, boolean isNeedTTS)
    {
        AppLogger.logDebug(TAG, "----------------->> handleEditModeText()");
        // While editing the SMS content in edit mode, incoming text is dropped so it does not
        // disturb the message being edited.
        if (("message".equals(HandleBlackboard.getFocus()) && HandleBlackboard.getIntentType() == IntentType.sms_content)
                && isEditMode())
        {
            return;
        }
        // Before a display controller is set, an EditModeTextHandler handles the text, including
        // null or empty text, and it is not made the active handler. After the controller is set,
        // null or empty text is ignored and other text is shown as a question widget.
        if (mHandlerHelper == null)
        {
            new EditModeTextHandler(this).handle(question, isNeedTTS);
        }
        else if (question == null || question.equals(""))
        {
            return;
        }
        else
        {
            WidgetCustomerQuestionView commonTextWidget = mHandlerHelper
                    .createCustomerQuestionView();
            String retryTextTmp = question;
            // The widget shows the text with tags stripped, while speech receives the original
            // tagged question.
            commonTextWidget.setText(TextTagUtils.stripTags(retryTextTmp));
            if (isNeedTTS)
            {
                // mTtsListener is passed so the playback events reach the blackboard's handlers
                // through the callbacks above.
                mHandlerHelper.showComponentWithSpeech(commonTextWidget,
                        question, mTtsListener,
                        0L,
                        20000);
            }
            else
            {
                mHandlerHelper.showComponentDelayed(commonTextWidget,
                        0L);
            }
        }
    }

    public void handleMessagePush(NoticeItem item, boolean isNeedTTS)
    {
        AppLogger.logDebug(TAG, "----------------->> handleMessagePush()");
        // The handler is made active before handle runs, so any TTS or speech callback raised
        // during handling already finds it on the blackboard.
        MessagePushHandler messagePushHandler = new MessagePushHandler(this);
        HandleBlackboard.setActivitedHandler(messagePushHandler);
        messagePushHandler.handle(item, isNeedTTS);
    }

    public void handleNormalTip(String displayText, boolean isNeedTTS)
    {
        AppLogger.logDebug(TAG, "----------------->> handleNormalTip()");
        NormalTipHandler normalTipHandler = new NormalTipHandler(this);
        HandleBlackboard.setActivitedHandler(normalTipHandler);
        normalTipHandler.handle(displayText, isNeedTTS);
    }

    public void handleWelcomTip(String text, boolean isNeedTTS)
    {
        AppLogger.logDebug(TAG, "----------------->> handleWelcomTip()");
        WelcomeTipHandler welcomeTipHandler = new WelcomeTipHandler(this);
        HandleBlackboard.setActivitedHandler(welcomeTipHandler);
        welcomeTipHandler.handle(text, isNeedTTS);
    }

    public boolean isEditMode()
    {
        return mIsEditMode;
    }

    public boolean isSoftInputShowing()
    {
        return mIsSoftInputShowing;
    }

    /**
     * Queries the proxy for this context's current listener; setSpeechServiceUtil must have been
     * called first.
     */
    public boolean isSpeaking()
    {
        return mSpeechServiceUtil.isSpeaking(mTtsListener);
    }

    /**
     * Order matters. The active handler is cancelled while it is still on the blackboard, then the
     * player and music are stopped, the receiver is unregistered, and only then is the blackboard
     * cleared.
     */
    public void onActivityDestroy()
    {
        cancelActivitedHandler(CancelReason.activity_destroy);
        mWidgetMediaPlayerPlugin.release();
        MusicPluginManager.getInstance().pause();
        mContext.unregisterReceiver(mReceiver);
        HandleBlackboard.clear();
        HandleBlackboard.setActivitedHandler(null);
    }

    public void onActivityStop()
    {
        cancelActivitedHandler(CancelReason.activity_stop);
    }

    /**
     * The float layer is hidden even when no handler is active; the cast requires a
     * WidgetContainerForMMP.
     */
    public void onClickBeginSpeakButton()
    {
        ResultHandler activitedHandler = HandleBlackboard
                .getActivitedHandler();
        if (activitedHandler != null)
        {
            activitedHandler.cancel(CancelReason.speakButton_down);
        }
        ((WidgetContainerForMMP) mWidgetContainer).hideFloatLayer();
    }

    public void onOtherBreak()
    {
        ResultHandler activitedHandler = HandleBlackboard
                .getActivitedHandler();
        if (activitedHandler != null)
        {
            activitedHandler.cancel(CancelReason.other);
        }
    }

    /**
     * This callback and the two recording callbacks below forward to the active handler and are
     * dropped when none is set.
     */
    @Override
    public void onSpeechError(int errorCode)
    {
        AppLogger.logDebug(TAG, "---------------->> onSpeechError()");
        ResultHandler activitedHandler = HandleBlackboard
                .getActivitedHandler();
        if (activitedHandler != null)
        {
            activitedHandler.onSpeechError(errorCode);
        }
    }

    @Override
    public void onStartRecording()
    {
        AppLogger.logDebug(TAG, "---------------->> onStartRecording()");
        ResultHandler activitedHandler = HandleBlackboard
                .getActivitedHandler();
        if (activitedHandler != null)
        {
            activitedHandler.onStartRecording();
        }

    }

    @Override
    public void onStopRecording()
    {
        AppLogger.logDebug(TAG, "---------------->> onStopRecording()");
        ResultHandler activitedHandler = HandleBlackboard
                .getActivitedHandler();
        if (activitedHandler != null)
        {
            activitedHandler.onStopRecording();
        }
    }

    public void setEditMode(boolean isEditMode)
    {
        this.mIsEditMode = isEditMode;
    }

    /**
     * Once a controller is set, handleEditModeText stops using EditModeTextHandler and shows text
     * through the controller directly.
     */
    @Override
    public void setHandlerHelper(ResultDisplayController handlerHelper)
    {
        this.mHandlerHelper = handlerHelper;
    }

    public void setHomeSpeechView(View mHomeSpeechView)
    {
        this.mHomeSpeechView = mHomeSpeechView;
    }

    public void setNormalHandler(Handler mNormalHandler)
    {
        this.mNormalHandler = mNormalHandler;
    }

    public void setSoftInputShowing(boolean isSoftInputShowing)
    {
        this.mIsSoftInputShowing = isSoftInputShowing;
    }

    public void setSpeechHandler(SpeechHandler mSpeechHandler)
    {
        this.mSpeechHandler = mSpeechHandler;
    }

    public void setSpeechServiceUtil(SpeechServiceProxy speechServiceUtil)
    {
        this.mSpeechServiceUtil = speechServiceUtil;
    }

    public void setSpeechWakeHandler(Handler mSpeechWakeHandler)
    {
        this.mSpeechWakeHandler = mSpeechWakeHandler;
    }

    /**
     * A replacement is used by later speech calls and by isSpeaking. It receives none of the
     * forwarding done by the default listener unless it does the same routing.
     */
    public void setTtsListener(PlayCallback mTtsListener)
    {
        this.mTtsListener = mTtsListener;
    }

    /**
     * Must be set before theme or schedule broadcasts, or a speak-button press, arrive, since
     * those paths dereference it.
     */
    public void setWidgetContainer(WidgetContainerInterface mWidgetContainer)
    {
        this.mWidgetContainer = mWidgetContainer;
    }
}
