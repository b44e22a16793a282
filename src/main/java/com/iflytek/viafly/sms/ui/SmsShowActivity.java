/*
 * Shows received SMS messages in a dialog-style screen. The user pages through them in a gallery
 * and can read one aloud, call the sender, delete the message, open or add the contact, and reply
 * by typing or by speech. setView wires the views, creates the speech proxy and handler, and loads
 * the message list from the launch intent; onNewIntent merges later batches into the same list.
 * mItems and mPosition are shared by the broadcast receiver, the delete callback, navigation,
 * reply and selection, and those paths mostly take mMessageLock first. finish, onStop and
 * onDestroy each call finilizeResource, which unregisters the receiver, cancels reply work and
 * stops playback.
 */
package com.iflytek.viafly.sms.ui;

import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.call.factory.CallHelperFactory;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.IntentType;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.handle.impl.SmsReceiveHandler;
import com.iflytek.viafly.handle.interfaces.IResultHandler;
import com.iflytek.viafly.mms.MmsInfo;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.customView.XButton;
import com.iflytek.viafly.skin.customView.XEditText;
import com.iflytek.viafly.skin.customView.XImageView;
import com.iflytek.viafly.skin.customView.XTextView;
import com.iflytek.viafly.sms.factory.SmsSenderFactory;
import com.iflytek.viafly.sms.transaction.SmsReceiveHelper;
import com.iflytek.viafly.sms.transaction.SmsReceiverService;
import com.iflytek.viafly.sms.util.MessageItem;
import com.iflytek.viafly.sms.util.MessageItemCache;
import com.iflytek.viafly.sms.util.MessageItemParcelable;
import com.iflytek.viafly.sms.util.SmsContactHelper;
import com.iflytek.viafly.ui.model.activity.WaitingSkinBaseDialog;
import com.iflytek.viafly.ui.model.view.SpeechViewNew;
import com.iflytek.viafly.util.telephony.entities.IflyTelMgrConstant;
import com.iflytek.viafly.util.telephony.factory.IflyTelMgrFactory;
import com.iflytek.viafly.util.telephony.interfaces.Telephony;
import com.iflytek.yd.util.system.SimState;
import com.iflytek.yd.util.system.SimType;

import java.util.ArrayList;
import java.util.List;

import unnamed.AndroidUtils;
import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.BroadcastSender;
import unnamed.CarModeManager;
import unnamed.ContactManager;
import unnamed.MediaPlayerWrapper;
import unnamed.PlayCallback;
import unnamed.RingToneManager;
import unnamed.SpeakBtnState;
import unnamed.SpeechHandler;
import unnamed.SpeechServiceProxy;
import unnamed.SpeechViewUpdater;
import unnamed.SpeechWakeHelper;
import unnamed.StringUtils;
import unnamed.TtsRequest;

/**
 * One instance is the click listener for the buttons, the gallery's selection listener and the
 * speech view's SpeechViewUpdater, so all UI events come through the methods below.
 */
public class SmsShowActivity extends WaitingSkinBaseDialog implements
    View.OnClickListener, AdapterView.OnItemSelectedListener, SpeechViewUpdater
{
    private static final String TAG = "ViaFly_SmsShowActivity";
    
    /**
     * Values of mReadStatus. stopRead and the read button treat READING_STATUS specially. The
     * field starts at 0, which matches neither value, until setReadStatus or setIdleStatus runs.
     */
    private static final int READING_STATUS = 13;
    
    private static final int IDLE_STATUS = 12;
    
    /**
     * Values of mNetMode, which picks the SIM path for calls and replies. onPrepareData defaults
     * it to MAIN_MODE and initSimModeUI may switch it to SECOND_MODE.
     */
    private static final int MAIN_MODE = 10;
    
    private static final int SECOND_MODE = 11;
    
    /** 客户端常量，点击事件处理需要控制在一定的时间间隔以上触发 **/
    private static final int WAIT_CLICK_TIME = 800;
    
    /** 长按语音按钮的阀值时间 */
    private static final long LONG_PRESS_INTERNAL_TIME = 1000;
    
    /**
     * Container that initReceiveBtnLayout inflates the call, delete and read panel into.
     */
    private LinearLayout mButtonPanelLayout;
    
    private LinearLayout mReceiveBtnLayout;
    
    private LinearLayout mCarmodePlayLayout;
    
    private LinearLayout mCarmodeRecodingLayout;
    
    private XButton mReplyBtn;
    
    /**
     * Time of the last ACTION_DOWN on the mic button; on ACTION_UP, isLongPressed compares it and
     * mLastX/mLastY with the up event.
     */
    long mLastDownTime;
    
    float mLastX;
    
    float mLastY;
    
    /**
     * Character count shown beside the reply box; EditTextWatcher hides it when the box is empty
     * and initReceiveBtnLayout hides it at start.
     */
    XTextView mReplyCount;
    
    private XTextView mContactText;
    
    private XTextView mCountText;
    
    private XImageView mModeImage;
    
    private XTextView mDateText;
    
    private XEditText mEditText;
    
    /**
     * Runs the voice reply flow: reply recognition, send confirmation, cancel, and clearing its
     * recognition history in finilizeResource.
     */
    private SmsReceiveHandler mSmsReceiveHandler;
    
    private EditTextWatcher mTextWatcher;
    
    // 显示是否有联系人的标志
    private boolean mHasContact;
    
    // 显示联系人的名字
    private String mContact;
    
    /**
     * One proxy serves both TTS reading and speech recognition; onDestroy releases it.
     */
    private SpeechServiceProxy mSpeechService;
    
    private SpeechHandler mSpeechHandler;
    
    private SmsGalleryAdapter mGalleryAdapter;
    
    /**
     * The blinking read-button animation while one runs, null otherwise, so stopAnimation does
     * nothing when there is none.
     */
    private AnimationDrawable mAnimationDrawable;
    
    XImageView mReadBtn;
    
    private XImageView mDeleteBtn;
    
    private XImageView mCallBtn;
    
    SpeechViewNew mSpeechView;
    
    SmsGallery mGallery;
    
    /**
     * Assigned in onPrepareData and used for toasts, senders, the media player and dp conversion
     * in setView.
     */
    Context mContext;
    
    /**
     * Id of the message passed to the pending delete. onDeleteComplete uses it to find the list
     * entry to remove, so only the latest request's id is kept.
     */
    long mDeleteMsgId;
    
    /**
     * Text last seen by EditTextWatcher's change callbacks; afterTextChanged reads its length.
     */
    CharSequence mSequence;
    
    /**
     * Runs deletes off the UI thread and reports back through onDeleteComplete.
     */
    private MsgListQueryHandler mQueryHandler;
    
    /**
     * Token for delete requests; onDeleteComplete acts only on this token.
     */
    private static final int DELETE_MESSAGE_TOKEN = 0;
    
    // 当前显示的短信在gallery中的位置
    int mPosition;
    
    /**
     * Messages shown in the gallery, in the order they were added. initIntent skips any msgId
     * already present, so ids are unique within the list.
     */
    ArrayList<MessageItem> mItems = new ArrayList<MessageItem>();
    
    // 覆盖短信播报，停止播报更新的锁
    Object mMessageLock = new Object();
    
    /**
     * Base URI; deleteMessage appends a message id to it to form the row URI it deletes.
     */
    private Uri mMessageUri = Telephony.Sms.CONTENT_URI;
    
    /**
     * Address of the selected message, used by onClickContact to look up the contact id.
     */
    private String mNumber;
    
    // 判断是否是转接双卡转接用的哪个卡
    private int mNetMode;
    
    private int mReadStatus = 0;
    
    /** 记录上一次触发点击的时间 */
    private long mLastClickTime = 0;
    
    /**
     * what codes for mHandler. The handler has cases only for MSG_START_READ, MSG_END_READ,
     * MSG_ERROR_RESULT and MSG_READ_ERROR.
     */
    private static final int MSG_START_READ = 1;
    
    private static final int MSG_END_READ = 2;
    
    private static final int MSG_ERROR_RESULT = 3;
    
    /**
     * Posted to mHandler by setIdleStatus and setReadStatus; finilizeResource also sends
     * MSG_STATE_IDLE to mSpeechHandler in car mode.
     */
    private static final int MSG_STATE_IDLE = 14;
    
    private static final int MSG_STATE_READING = 15;
    
    private static final int MSG_READ_ERROR = 16;
    
    /**
     * Theme drawable names for five wave frames.
     */
    String[] mDrawableNames = { "image.sms_receive_iat_wave_0",
        "image.sms_receive_iat_wave_1", "image.sms_receive_iat_wave_2",
        "image.sms_receive_iat_wave_3", "image.sms_receive_iat_wave_4"
    };
    
    /**
     * 接收播报与来电状态的变化，并停止后台播报
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent)
        {
            
            // START_READ_RECEIVE_SMS carries a message id. The gallery jumps to that message, read
            // state is set and the blinking starts, all under mMessageLock so the list cannot
            // change in between.
            if (intent.getAction()
                .equals("com.iflytek.viafly.START_READ_RECEIVE_SMS"))
            {
                Bundle bundle = intent.getExtras();
                synchronized (mMessageLock)
                {
                    AppLogger.logInfo(TAG, "START_READ_RECEIVE_SMS");
                    // Without extras there is no message id, so nothing is moved or marked as
                    // reading.
                    if (null == bundle)
                    {
                        AppLogger.logInfo(TAG, "onReceive | bundle is null");
                        return;
                    }
                    
                    // 获得msgid
                    long msgid = bundle
                        .getLong("com.iflytek.viafly.EXTRA_MESSAGE_ITEM");
                    AppLogger.logInfo(TAG, "msgId = " + msgid);
                    
                    // 根据id在gallery查到当前的位置
                    int pos = 0;
                    // Scans the whole list and keeps the last matching index; if no id matches,
                    // pos stays 0. Example: ids 5, 9, 12 with msgid 9 give pos 1, and msgid 7
                    // gives pos 0.
                    for (int i = 0; i < mItems.size(); i++)
                    {
                        pos = mItems.get(i).getMsgId() == msgid ? i : pos;
                    }
                    AppLogger.logInfo(TAG, "pos = " + pos);
                    // 设置gallery到当前的位置
                    mGallery.setSelection(pos);
                    mPosition = pos;
                    
                    setReadStatus();
                    
                    // Asks the speech handler to delete any recorded reply file before the newly
                    // selected message is read.
                    restoreSmsState();
                    
                    // Posted rather than called directly, so the animation starts on mHandler's
                    // thread even though the state was set here.
                    mHandler.sendEmptyMessage(MSG_START_READ);
                }
            }
            else if (intent.getAction().equals("com.iflytek.viafly.END_READ_RECEIVE_SMS"))
            {
                AppLogger.logInfo(TAG, "END_READ_RECEIVE_SMS");
                // Marks idle, then posts MSG_END_READ to stop the blinking and restore the read
                // button image.
                setIdleStatus();
                mHandler.sendEmptyMessage(MSG_END_READ);
            }
            else if (intent.getAction().equals("com.iflytek.viafly.CALL_RECEIVE") || intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL"))
            {
                
                // On an incoming or outgoing call, reading stops unless auto SMS notification is
                // on and the receiver service reports it is still reading. Example: setting off
                // means it always stops; setting on and service reading means it keeps going.
                if (!AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_AUTO_NOTIFY_SMS")
                        || !SmsReceiverService.getReadState())
                {
                    // 停止播报提示短信
                    stopRead();
                }
            }
            else if (intent.getAction().equals("com.iflytek.viafly.SMS_RECEIVE"))
            {
                // This action is registered in onStart but only logged here.
                AppLogger.logInfo(TAG, "broadcast = " + intent.getAction());
            }
        }
    };
    
    /**
     * Created with the activity, so its cases run on the UI thread and may touch views that
     * broadcast or TTS callbacks must not touch directly.
     */
    Handler mHandler = new Handler()
    {
        
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_START_READ:
                    startAnimation(mReadBtn);
                    break;
                case MSG_END_READ:
                    // Stopping first and then setting the state-list background replaces the
                    // AnimationDrawable that startAnimation installed on the read button.
                    stopAnimation();                    
                    mReadBtn.setCustomBackgound("statelist.sms_dlg_btn_read", 0);
                    break;
                case MSG_ERROR_RESULT:
                    mSpeechView.getMicImage().setCustomBackgound("image.sms_button_mic_error", 0);
                    break;
                case MSG_READ_ERROR:
                {
                    AppLogger.logInfo(TAG, "handleMessage | MSG_READ_ERROR");
                    // obj carries the toast text; a null obj shows nothing.
                    String resultText = (String)msg.obj;
                    if(resultText != null)
                    {
                        Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
                    }
                }
                default:
                    break;
            }
        }
    };
    
    /**
     * 播报的回调函数
     */
    private PlayCallback mTtsListener = new PlayCallback()
    {
        
        @Override
        public void onPlayBeginCallBack()
        {
            AppLogger.logInfo(TAG, "onPlayBeginCallBack");
        }
        
        public void onProgressCallBack(int percent)
        {
        }
        
        // Interruption and completion both return to idle and restore the read button, so a
        // stopped read and a finished read leave the same UI.
        @Override
        public void onInterruptedCallback()
        {
            AppLogger.logInfo(TAG, "onInterruptedCallback");
            setIdleStatus();
            mHandler.sendEmptyMessage(MSG_END_READ);
        }
        
        // errCode is only logged; every code ends reading the same way.
        @Override
        public void onPlayCompletedCallBack(int errCode)
        {
            AppLogger.logInfo(TAG, "onPlayCompletedCallBack | error = "
                + errCode);
            setIdleStatus();
             mHandler.sendEmptyMessage(MSG_END_READ);
        }
        
    };
    
    /**
     * Returns true only when the speech handler is idle or absent, the finger moved at most 15
     * pixels on each axis, and at least longPressTimeout ms have passed. Example with 1000 ms:
     * down at 1000 and up at 2100 with a 10-pixel drift gives true, while up at 1900 gives false.
     * A non-idle handler also gives false, so the touch listener treats that release as a click.
     */
    final boolean isLongPressed(float lastX, float lastY, float thisX,
        float thisY, long lastDownTime, long thisEventTime,
        long longPressTimeout)
    {
        // 如果语音状态不在初始状态继续抛弃本次事件
        if (mSpeechHandler != null)
        {
            int state = mSpeechHandler.getState();
            if (state != SpeechHandler.STATE_IDLE)
            {
                return false;
            }
        }
        // 判断长按结束
        float offsetX = Math.abs(thisX - lastX);
        float offsetY = Math.abs(thisY - lastY);
        long intervalTime = thisEventTime - lastDownTime;
        
        if (offsetX <= 15 && offsetY <= 15 && intervalTime >= longPressTimeout)
        {
            return true;
        }
        return false;
    }
    
    /**
     * 设置edittext值
     * 
     * @param contentStr
     */
    private void setEditText(String contentStr)
    {
        // With a selected range, the range is replaced by the new text; with only a cursor, the
        // text is inserted at the cursor. Existing text is kept in both cases.
        int start = mEditText.getSelectionStart();
        int end = mEditText.getSelectionEnd();
        
        if (end > start)
        {
            mEditText.getText().replace(start, end, contentStr);
        }
        else
        {
            mEditText.getText().insert(mEditText.getSelectionStart(),
                contentStr);
        }
    }
    
    /**
     * Synchronized on the activity so the two setters cannot interleave their field write and
     * message post.
     */
    final synchronized void setReadStatus()
    {
        mReadStatus = READING_STATUS;
        mHandler.sendEmptyMessage(MSG_STATE_READING);
    }
    
    final synchronized void setIdleStatus()
    {
        mReadStatus = IDLE_STATUS;
        mHandler.sendEmptyMessage(MSG_STATE_IDLE);
    }
    
    final void restoreSmsState()
    {
        if (mSpeechHandler != null)
        {
            // Does nothing until initSpeechViewNew has created mSpeechHandler.
            mSpeechHandler.sendEmptyMessage(SpeechHandler.MSG_DELETE_RECORD_FILE);
        }
    }
    
    final void stopAnimation()
    {
        if (mAnimationDrawable != null)
        {
            AppLogger.logInfo(TAG, "stop animation");
            mAnimationDrawable.stop();
            mAnimationDrawable = null;
        }
    }
    
    /**
     * Builds a fresh looping animation of two themed frames, 300 ms each, and sets it as the
     * view's background. The reference is kept so stopAnimation can end it; a null view leaves any
     * earlier animation in place.
     */
    final void startAnimation(ImageView image)
    {
        // 播放动画
        if (null != image)
        {
            AppLogger.logInfo(TAG, "adapt startAnimation");
            mAnimationDrawable = new AnimationDrawable();
            
            BitmapDrawable d1 = (BitmapDrawable) ThemeManager.getInstance()
                .getDrawable("image.sms_dlg_btn_vioce", 0);
            BitmapDrawable d2 = (BitmapDrawable) ThemeManager.getInstance()
                .getDrawable("image.sms_dlg_btn_read_pressed", 0);
            
            mAnimationDrawable.addFrame(d1, 300);
            mAnimationDrawable.addFrame(d2, 300);
            mAnimationDrawable.setOneShot(false);
            
            image.setBackgroundDrawable(mAnimationDrawable);
            
            mAnimationDrawable.start();
        }
    }
    
    final void stopRead()
    {
        // TTS is stopped only while in read state and with a speech proxy. The media player that
        // plays recorded replies is stopped in every case.
        if (mReadStatus == READING_STATUS && mSpeechService != null)
        {    
            // 停止tts播报
            mSpeechService.stopSpeak(mTtsListener);
            
            setIdleStatus();
        }
        MediaPlayerWrapper.getInstance(mContext).stop();
    }
    
    /**
     * Dials the sender with the carrier prefix stripped, then closes the screen. A null item only
     * logs and leaves the screen open.
     */
    private void callMessageItem(MessageItem item)
    {
        String number = null;
        
        if (item == null)
        {
            AppLogger.logInfo(TAG, "call item is null");
        }
        else
        {
            // 获取info的号码
            number = StringUtils.stripCarrierPrefix(item.getAddress());
            
            // On the two listed phone models the plain dial helper is used whatever the SIM. Other
            // models call by CDMA in MAIN_MODE, by GSM in SECOND_MODE, or with the default call
            // otherwise.
            if (IflyTelMgrFactory.getPhoneModel().equals(
                IflyTelMgrConstant.SAMSUNGW899)
                || IflyTelMgrFactory.getPhoneModel().equals(
                    IflyTelMgrConstant.MOTOXT882))
            {
                CallHelperFactory.getCallInstance().dial(mContext, number);
            }
            else
            {
                if (mNetMode == MAIN_MODE)
                {
                    CallHelperFactory.getCallInstance().callByCDMA(getApplicationContext(),
                        number);
                }
                else if (mNetMode == SECOND_MODE)
                {
                    CallHelperFactory.getCallInstance().callByGSM(getApplicationContext(),
                        number);
                }
                else
                {
                    CallHelperFactory.getCallInstance().call(getApplicationContext(),
                        number);
                }
            }
            finish();
        }
        
    }
    
    /**
     * Starts an asynchronous delete of the message's row. The list and gallery change only when
     * onDeleteComplete runs; a null item starts nothing.
     */
    final void deleteMessage(MessageItem item)
    {
        long id = 0;
        
        // 获取数据库id
        if (item == null)
        {
            AppLogger.logInfo(TAG, "delete item is null");
        }
        else
        {
            // 获取info的id
            id = item.getMsgId();
            mDeleteMsgId = id;
            Uri uri = ContentUris.withAppendedId(mMessageUri, id);
            // No cookie, selection or arguments: the row URI alone names what is deleted.
            mQueryHandler.startDelete(DELETE_MESSAGE_TOKEN, null, uri, null,
                null);
        }
    }
    
    private final class MsgListQueryHandler extends AsyncQueryHandler
    {
        public MsgListQueryHandler(ContentResolver resolver)
        {
            super(resolver);
        }
        
        @Override
        protected void onDeleteComplete(int token, Object cookie, int result)
        {
            // Works under mMessageLock because the receiver, navigation and reply paths also read
            // and change mItems and mPosition.
            switch (token)
            {
                case DELETE_MESSAGE_TOKEN:
                    synchronized (mMessageLock)
                    {
                        AppLogger.logInfo(TAG, "delete message token| size = "
                            + mItems.size() + ", mPosition = " + mPosition);
                        if (mItems.size() == 1)
                        {
                            // 只有一条短信的情况，直接 finish
                            finish();
                        }
                        else
                        {
                            try
                            {
                                int size = mItems.size();
                                
                                // 根据拿到的ID，从短信列表中删除
                                int pos = 0;
                                // Same last-match scan as the receiver, so an id that is not found
                                // removes index 0.
                                for (int i = 0; i < size; i++)
                                {
                                    pos = mItems.get(i).getMsgId() == mDeleteMsgId ? i
                                        : pos;
                                }
                                mItems.remove(pos);
                                
                                // Removing the last entry moves the selection back by one;
                                // otherwise the next message takes the freed index. Example: size
                                // 3 with pos 2 removed selects 1, and pos 0 removed selects the
                                // new index 0.
                                if (pos == size - 1)
                                {
                                    setGallery(pos - 1);
                                }
                                else
                                {
                                    setGallery(pos);
                                }
                            }
                            catch (Exception e)
                            {
                                // Any failure while removing or rebuilding closes the screen.
                                e.printStackTrace();
                                finish();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Builds a new adapter over the same mItems list, so changes made before the call are shown.
     * mPosition and the header are updated in onItemSelected, not here.
     */
    final void setGallery(int position)
    {
        mGalleryAdapter = new SmsGalleryAdapter(SmsShowActivity.this,
            R.layout.viafly_sms_gallery, mItems);
        mGallery.setAdapter(mGalleryAdapter);
        mGallery.setSelection(position);
    }
    
    private void readMessage(MessageItem item)
    {
        String readStr = null;
        
        if (item == null)
        {
            AppLogger.logInfo(TAG, "read item is null");
        }
        else
        {
            // The body is spoken with a fixed markup suffix appended; progress and the end of
            // reading arrive through mTtsListener.
            readStr = item.getBody()
                + "[p500][d]";
            
            AppLogger.logInfo(TAG, "ttsStr = " + readStr);
            
            // Needs mSpeechService, which initSpeechViewNew creates during setView.
            mSpeechService.speak(readStr, null, mTtsListener);
        }
    }
    
    /**
     * Sends the reply to the item's address and, after a send attempt, removes that message from
     * the list the same way a delete does. The whole method holds mMessageLock.
     */
    private void replyMessage(MessageItem item)
    {
        synchronized (mMessageLock)
        {
            String replyStr = null;
            
            if (item == null)
            {
                AppLogger.logInfo(TAG, "reply item is null");
            }
            else
            {
                replyStr = mEditText.getText().toString();
                String addr = item.getAddress();
                long threadId = item.getThreadId();
                // An MMS carrying the recorded audio is sent when MMS replies are enabled and a
                // record file name is set. Typed text, if any, becomes its content, so an empty
                // box is allowed on this path.
                if (SmsReceiveHelper.isReplyMms()
                    && !"".equals(HandleBlackboard.getCurrentRecordFileName()))
                {
                    List<String> phoneNums = new ArrayList<String>();
                    phoneNums.add(addr);
                    MmsInfo mmsInfo = new MmsInfo(mContext, phoneNums);
                    mmsInfo.addAudioPath(HandleBlackboard.getCurrentRecordFileName());
                    mmsInfo.setContent(replyStr == null ? "" : replyStr);
                    SmsContactHelper helper = new SmsContactHelper(mContext);
                    helper.startSendMms(mContext, mmsInfo, mSpeechHandler);
                }
                else
                {
                    // A plain SMS needs text. An empty box shows a toast and returns before the
                    // box is cleared or the message removed.
                    if (replyStr == null || replyStr.equals(""))
                    {
                        AppLogger.logInfo(TAG,
                            "replyStr is null or empty");
                        Toast.makeText(mContext, getString(R.string.sms_no_content),
                            Toast.LENGTH_LONG).show();
                        return;
                    }
                    else
                    {
                        // In MAIN_MODE the generic sender gets 1 as its last argument for a
                        // China_Telecom SIM and 2 for any other SIM. SECOND_MODE uses the GSM send
                        // instead. Only these two values are ever assigned to mNetMode.
                        if (mNetMode == MAIN_MODE)
                        {
                            if (IflyTelMgrFactory.getTelephonyManager()
                                .getSimType().equals(SimType.China_Telecom))
                            {
                                SmsSenderFactory.getSmsSender(mContext).sendMessage(
                                    mContext,
                                    addr,
                                    replyStr,
                                    threadId,
                                    true,
                                    1);
                            }
                            else
                            {
                                SmsSenderFactory
                                    .getSmsSender(mContext)
                                    .sendMessage(
                                        mContext,
                                        addr,
                                        replyStr,
                                        threadId,
                                        true,
                                        2);
                            }
                            
                        }
                        else if (mNetMode == SECOND_MODE)
                        {
                            SmsSenderFactory.getSmsSender(mContext).sendMessageByGSM(
                                addr,
                                replyStr,
                                threadId,
                                true);
                        }                        
                    }
                }
                // 内容置为空
                mEditText.setText("");
                
                // 获得size
                if (mItems.size() > 1)
                {
                    // Removes the message at mPosition and selects its neighbour. Example: 4
                    // messages with mPosition 3 select 2, while mPosition 1 selects the new index
                    // 1. With one message left, the screen closes instead.
                    try
                    {
                        int size = mItems.size();
                        
                        // 删除当前内容
                        mItems.remove(mPosition);
                        
                        if (mPosition == size - 1)
                        {
                            setGallery(mPosition - 1);
                        }
                        else
                        {
                            setGallery(mPosition);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        finish();
                    }
                }
                else
                {
                    finish();
                }
            }
        }
    }
    
    /** 回复输入框的文字监听 */
    private class EditTextWatcher implements TextWatcher
    {
        /**
         * mSequence was set by onTextChanged for this same edit, so its length is the new text
         * length. Example: typing a third character shows 3, and clearing the box hides the
         * counter.
         */
        public void afterTextChanged(Editable e)
        {
            int count = mSequence.length();
            AppLogger.logInfo(TAG, "edit text count = " + count);
            
            if (0 == count)
            {
                mReplyCount.setVisibility(View.INVISIBLE);
            }
            else
            {
                mReplyCount.setVisibility(View.VISIBLE);
                mReplyCount.setText(Integer.toString(count));
            }
        }
        
        public void beforeTextChanged(CharSequence s, int start, int count,
            int after)
        {
            mSequence = s;
        }
        
        public void onTextChanged(CharSequence s, int start, int before,
            int count)
        {
            mSequence = s;
        }
    }
    
    /**
     * Can run several times, from finish, onStop and onDestroy. Nulling mBroadcastReceiver after
     * unregistering makes later calls skip the unregister, while the other steps repeat on each
     * call.
     */
    private void finilizeResource()
    {
        if (mBroadcastReceiver != null)
        {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        // 重新开启唤醒
        if (CarModeManager.isCarModeOpen())
        {
            // onPrepareData stops voice wake-up in car mode, so it is restarted here with the same
            // car-mode check.
            SpeechWakeHelper.startSpeechWake(this, 0, 1, 800L);
        }
        // 取消会话
        mSmsReceiveHandler.cancelReplyTask(true);
        // 设置唤醒状态
        if (CarModeManager.isCarModeOpen())
        {
            mSpeechHandler.sendEmptyMessage(MSG_STATE_IDLE);
        }
        // 清除识别历史
        mSmsReceiveHandler.clearHandleBlackboard();
        // 停止转接流程
        BroadcastSender.getInstance(SmsShowActivity.this).sendAction("com.iflytek.viafly.MSG_STOP_SMS_REPLY");
        
        // 停止播报动画，播报
        stopRead();
        // 停止播报提示短信
        stopSmsReadService();
    }
    
    private void stopSmsReadService()
    {
        // Stops the ring tone. When auto SMS notification is on, it also broadcasts a stop to the
        // background reader.
        RingToneManager.getInstance(mContext).stopRingTone();
        if (AppSettings.getInstance().getBoolean(
            "com.iflytek.viaflyIFLY_AUTO_NOTIFY_SMS"))
        {
            // 停止播报提示短信
            BroadcastSender.getInstance(getApplicationContext()).sendAction("com.iflytek.viafly.STOP_READ");
        }
    }
    
    /**
     * A speech-reply action starts voice reply recognition and leaves the list alone. Any other
     * intent merges its message list into mItems and resets the gallery.
     */
    private void initIntent(Intent intent)
    {
        synchronized (mMessageLock)
        {
            // 回复语音
            if (intent.getAction() != null
                && intent.getAction().equals("com.iflytek.viafly.ACTION_SPEECH_REPLY"))
            {
                mSmsReceiveHandler.initReplyReco(mSpeechService, mSpeechHandler);
            }
            else
            {
                Bundle bundle = intent.getExtras();
                if (null == bundle)
                {
                    AppLogger.logInfo(TAG, "init intent | bundle is null");
                }
                else
                {
                    // 获取短信List
                    ArrayList<MessageItemParcelable> item = bundle.getParcelableArrayList("com.iflytek.viafly.EXTRA_SMS_GALLERY");
                    int itemSize = 0;
                    boolean isContain = false;
                    // Messages whose msgId is already in mItems are skipped, and new ones are
                    // appended in intent order. Example: existing ids 5, 9 and incoming 9, 12 give
                    // 5, 9, 12. Null entries are ignored.
                    if (item != null && item.size()>0)
                    {
                        itemSize = item.size();
                        // 加入列表中
                        for (MessageItemParcelable messageItemParcelable : item)
                        {
                            
                            if (messageItemParcelable != null)
                            {
                                MessageItem messageItem = messageItemParcelable.getMessageItem();
                                isContain = false;
                                long msgId = messageItem.getMsgId();
                                AppLogger.logInfo(TAG, "item id = " + msgId);
                                
                                if (mItems.size() > 0)
                                {
                                    for (MessageItem curItem : mItems)
                                    {
                                        if (curItem.getMsgId() == msgId)
                                        {
                                            isContain = true;
                                            break;
                                        }
                                    }
                                }
                                
                                if (!isContain)
                                {
                                    mItems.add(messageItem);
                                }
                            }
                        }
                    }
                    
                    // The adapter is rebuilt even when the bundle held no list or an empty one, so
                    // the gallery always shows the current mItems.
                    mGalleryAdapter = new SmsGalleryAdapter(this,
                        R.layout.viafly_sms_gallery, mItems);
                    mGallery.setAdapter(mGalleryAdapter);
                    // 正在播报时保持当前位置，否则定位到最后一条
                    if(mSpeechService.isSpeaking(mTtsListener))
                        mGallery.setSelection(mPosition);
                    else
                        mGallery.setSelection(mItems.size() - 1);
                }
            }
        }
        
    }
    
    /**
     * Acts only outside normal mode. With one SIM ready, its mode is chosen. With both ready, the
     * saved choice decides: 0 gives MAIN_MODE, 1 gives SECOND_MODE, and any other value keeps the
     * current mode. With neither ready, the mode set in onPrepareData stays.
     */
    private void initSimModeUI()
    {
        if (!IflyTelMgrFactory.isNormalMode())
        {
            // 获取第二卡的状态
            if (SimState.READY == IflyTelMgrFactory.getTelephonyManager()
                .getSecondSimState()
                && SimState.READY != IflyTelMgrFactory.getTelephonyManager()
                    .getMainSimState())
            {
                mNetMode = SECOND_MODE;
            }
            else if (SimState.READY != IflyTelMgrFactory.getTelephonyManager()
                .getSecondSimState()
                && SimState.READY == IflyTelMgrFactory.getTelephonyManager()
                    .getMainSimState())
            {
                mNetMode = MAIN_MODE;
            }
            else if (SimState.READY == IflyTelMgrFactory.getTelephonyManager()
                .getSecondSimState()
                && SimState.READY == IflyTelMgrFactory.getTelephonyManager()
                    .getMainSimState())
            {
                
                int simFlag = AppSettings.getInstance().getInt("com.iflytek.viaflyIFLY_SIM_CHOICE");
                
                if (simFlag == 0)
                {
                    mNetMode = MAIN_MODE;
                }
                else if (simFlag == 1)
                {
                    mNetMode = SECOND_MODE;
                }
            }
        }
    }
    
    /**
     * Outside normal mode, the icon follows the message's mode string: "2" shows GSM, while "1",
     * null or any other value shows CDMA. In normal mode the icon is not touched.
     */
    private void initItemSimModeUI(int position)
    {
        // 获取当前的模式
        if (!IflyTelMgrFactory.isNormalMode())
        {
            String sMode = mItems.get(position).getMode();
            if ((sMode != null) && (sMode.equals("1")))
            {
                mModeImage.setVisibility(View.VISIBLE);
                mModeImage.setCustomBackgound("image.sms_receive_cdma", 0);
            }
            else if (sMode != null && (sMode.equals("2")))
            {
                mModeImage.setVisibility(View.VISIBLE);
                mModeImage.setCustomBackgound("image.sms_receive_gsm", 0);
            }
            else
            {
                AppLogger.logInfo(TAG, "not CDMA and GSM");
                mModeImage.setVisibility(View.VISIBLE);
                mModeImage.setCustomBackgound("image.sms_receive_cdma", 0);
            }
        }
    }
    
    /**
     * Inflates the button panel into mButtonPanelLayout and binds call, delete, read and the play
     * layout. It reads mEditText, so setView must assign mEditText first.
     */
    private void initReceiveBtnLayout()
    {
        LayoutInflater lay = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = (LinearLayout) lay.inflate(R.layout.viafly_sms_receive_btn_panel,
            mButtonPanelLayout);
        mReceiveBtnLayout = (LinearLayout) v.findViewById(R.id.sms_receive_btn_panel);
        mCallBtn = (XImageView) v.findViewById(R.id.btn_call);
        mDeleteBtn = (XImageView) v.findViewById(R.id.btn_delete);
        mReadBtn = (XImageView) v.findViewById(R.id.btn_read);
        
        mCarmodeRecodingLayout = (LinearLayout) v.findViewById(R.id.sms_receive_recording_layout);
        mCarmodePlayLayout = (LinearLayout) v.findViewById(R.id.sms_receive_play_layout);
        mCarmodePlayLayout.setOnClickListener(this);
        
        // 设置监听
        mCallBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mReadBtn.setOnClickListener(this);
        mReplyCount = (XTextView) v.findViewById(R.id.reply_count);
        if (mEditText.getEditableText().length() == 0)
        {
            mReplyCount.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Creates the speech proxy and handler that initIntent, readMessage and onClick rely on, and
     * configures the mic view's themed images and wave frames. It then takes over the main
     * button's clicks with a touch listener.
     */
    private void initSpeechViewNew(Context context)
    {
        // 语音识别回复按钮
        mSpeechService = new SpeechServiceProxy(context);
        mSpeechHandler = new SpeechHandler(context, null, mSpeechService);
        mSpeechHandler.setSessionId("Speech handler");
        mSpeechView = (SpeechViewNew) findViewById(R.id.sms_show_speechview);
        mSpeechView.setGravity(Gravity.CENTER_VERTICAL);
        mSpeechView.setIdleBackgrounds("image.sms_button_mic",
                "image.sms_button_mic_pressed",
                "image.sms_button_mic_error");
        mSpeechView.setWakeupBackgrounds("image.sms_button_mic_bg",
                "image.sms_button_mic_wakeup_bg",
                "image.sms_button_mic_wakeup_error_bg");
        String[] left = { "image.sms_wave_left_0",
            "image.sms_wave_left_1", "image.sms_wave_left_2",
            "image.sms_wave_left_3", "image.sms_wave_left_4"
        };
        
        String[] right = { "image.sms_wave_right_0",
            "image.sms_wave_right_1", "image.sms_wave_right_2",
            "image.sms_wave_right_3", "image.sms_wave_right_4"
        };
        
        mSpeechView.setWaveNames(left, right);
        mSpeechView.setRecognizer(mSpeechHandler);
        
        mSpeechView.setListener(this);
        
        // 屏幕宽度为480时语音按钮整体上移
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // A display exactly 480 pixels wide gets a top margin of -16; other widths keep the
        // layout's margin.
        boolean is_WVGA = (display.getWidth() == 480);
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) mSpeechView.getLayoutParams();
        if (is_WVGA)
        {
            layoutParam.topMargin = -16;
        }
        
        mSpeechView.getMainButton().setOnTouchListener(new View.OnTouchListener()
        {
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                float curX = event.getX();
                float curY = event.getY();
                
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        mLastX = curX;
                        mLastY = curY;
                        
                        // 换成按下的图片
                        mSpeechView.getMicImage().setCustomBackgound("image.sms_button_mic_pressed", 0);
                        mLastDownTime = System.currentTimeMillis();
                        
                        // 回复之前先终止补充回复
                        ResultHandler activitedHandler = HandleBlackboard.getActivitedHandler();
                        if (activitedHandler != null)
                        {
                            activitedHandler.cancel(IResultHandler.CancelReason.speakButton_down);
                        }
                        
                        break;
                    case MotionEvent.ACTION_UP:
                        // A short release goes to onClick as the main button and so passes through
                        // the 800 ms debounce there; a long press is only logged.
                        boolean isLongPressed = isLongPressed(mLastX,
                            mLastY,
                            curX,
                            curY,
                            mLastDownTime,
                            System.currentTimeMillis(),
                            LONG_PRESS_INTERNAL_TIME);
                        
                        if (isLongPressed)
                        {
                            AppLogger.logInfo(TAG, "ACTION LONG PRESSED");
                        }
                        else
                        {
                            onClick(mSpeechView.getMainButton());
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // 切换为初始状态的图片
                        mSpeechView.getMicImage().setCustomBackgound("image.sms_button_mic", 0);
                        break;
                }
                // 此处拦截掉，以免该事件由OnClickListener实现类控件消费
                return true;
            }
        });
        // 语音界面换肤
        setSkin();
    }
    
    /**
     * With no known contact, opens the contact editor with the shown name. With one, looks up the
     * id by the number without its carrier prefix and opens that contact, then closes this screen.
     * A null id just returns; a parse or launch failure is printed and the screen stays.
     */
    private void onClickContact()
    {
        if (!mHasContact)
        {
            // 弹出联系人添加对话框
            ContactManager.getInstance(SmsShowActivity.this).editContact(null,
                mContact);
        }
        else
        {
            AppLogger.logInfo(TAG, "onClickContact| has contact name");
            String mContactId = ContactManager.getInstance(SmsShowActivity.this).getContactId(StringUtils.stripCarrierPrefix(mNumber));
            if (mContactId == null)
            {
                AppLogger.logInfo(TAG, "onClickContact| mContactId = 0 and return");
                return;
            }
            else
            {
                try
                {
                    // 查看联系人
                    long contactId = Long.parseLong(mContactId);
                    Uri uri = ContentUris.withAppendedId(ContactManager.getInstance(SmsShowActivity.this).getContactUri(),
                        contactId);
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                    viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    SmsShowActivity.this.startActivity(viewIntent);
                    
                    finish();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }
    
    /**
     * super.finish runs first, then the new-message cache is cleared and teardown runs. onStop
     * also calls finilizeResource and then this method, so teardown can run twice in one exit.
     */
    @Override
    public void finish()
    {
        super.finish();
        MessageItemCache.clearNewMsg(mContext);
        finilizeResource();
        AppLogger.logInfo(TAG, "finish");
    }
    
    /**
     * Uses only the first result's raw text and routes it by the blackboard's current intent type;
     * a null or empty list does nothing.
     */
    @Override
    public void handleLastResult(ArrayList results)
    {
        if (results == null || results.size() == 0)
        {
            return;
        }
        
        String result = ((ViaAsrResult) results.get(0)).rawText;
        // 按回复短信的意图分别处理识别结果
        IntentType intentType = HandleBlackboard.getIntentType();
        if (intentType != null)
        {
            // 听写回复内容后开始发送确认流程
            if (intentType == IntentType.reply_sms_content)
            {
                // Dictated reply text goes into the box, and the flow moves on to asking whether
                // to send.
                AppLogger.logInfo(TAG, "reply sms content | content = "
                    + result);
                setEditText(result);
                mSmsReceiveHandler.startReplySendTask(mSpeechHandler, mSpeechService);
                setRecordingLayout(false);
            }
            else if (intentType == IntentType.reply_sms_send_confirm)
            {
                // Cancel words are checked before send and confirm words, so text containing both
                // cancels. Text matching neither only resets the layout.
                if (result.contains(mContext.getString(R.string.voice_interation_cancel)))
                {
                    AppLogger.logInfo(TAG, "reply sms send | cancel");
                    mSmsReceiveHandler.startCancelSendTask();
                }
                else if (result.contains(mContext.getString(R.string.voice_interation_send))
                    || result.contains(mContext.getString(R.string.voice_interation_confirm))
                    || result.contains(mContext.getString(R.string.voice_interation_confirm2)))
                {
                    AppLogger.logInfo(TAG, "reply sms send | confirm");
                    mSmsReceiveHandler.startConfirmSendTask();
                    // The send uses whatever is in the edit box, for the message currently
                    // selected in the gallery.
                    replyMessage(getGalleryItem(mGallery.getSelectedItemPosition()));
                }
                setRecordingLayout(false);
            }
            else if (intentType == IntentType.reply_sms_confirm)
            {
                // Auto-reply confirmation passes the whole result object on and leaves the layout
                // as it is.
                mSmsReceiveHandler.filterAutoReplyResult((ViaAsrResult) results.get(0));
            }
        }
        else
        {
            // No intent type means plain dictation: the text goes into the box with no send flow.
            AppLogger.logInfo(TAG, "EXTRA_SMS_SHOW_CONTENT| content = "
                + result);
            setEditText(result);
            setRecordingLayout(false);
        }
    }
    
    @Override
    public void handleParticalResult(ArrayList results)
    {
        if (results.size() != 0)
        {
            // Each partial result is written into the box at the cursor as it arrives.
            String result = ((ViaAsrResult) results.get(0)).rawText;
            
            AppLogger.logInfo(TAG, "EXTRA_SMS_SHOW_CONTENT| content = "
                + result);
            
            setEditText(result);
        }
        
    }
    
    /**
     * Clicks within 800 ms of the last accepted one are dropped, and a dropped click does not
     * reset the timer. Example: a click accepted at 1000 ms means one at 1500 is dropped and one
     * at 1850 is accepted. Each accepted click stops any reply transfer and cancels the reply task
     * before it is dispatched.
     */
    @Override
    public void onClick(View v)
    {
        if (System.currentTimeMillis() - mLastClickTime < WAIT_CLICK_TIME)
        {
            AppLogger.logInfo(TAG, "onClick too much");
            return;
        }
        else
        {
            mLastClickTime = System.currentTimeMillis();
        }
        // 停止转接流程
        BroadcastSender.getInstance(SmsShowActivity.this).sendAction("com.iflytek.viafly.MSG_STOP_SMS_REPLY");
        // 取消转接
        mSmsReceiveHandler.cancelReplyTask(false);
        AppLogger.logInfo(TAG, "onClick");
        // The contact name, the net button and the scroll layouts leave notification reading
        // running; every other click stops it.
        if (v.getId() != R.id.sms_receive_name
            && v.getId() != R.id.sms_receive_cdma_btn
            && v.getId() != R.id.left_scroll_layout
            && v.getId() != R.id.right_scroll_layout)
        {
            AppLogger.logInfo(TAG, "not sms_receive_name|btn_select_net|left_scroll|right_scroll");
            // 停止播报提示短信
            stopSmsReadService();
        }
        
        // 非语音按钮停止语音识别
        if (v.getId() != R.id.main_button)
        {
            mSpeechHandler.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
        }
        
        // Read under mMessageLock before the switch; null when the list is empty.
        MessageItem item = getGalleryItem(mGallery.getSelectedItemPosition());
        
        switch (v.getId())
        {
            case R.id.left_scroll_layout:
            case R.id.left_scroll:
                synchronized (mMessageLock)
                {
                    // 防止异常
                    if (mPosition > 0)
                    {
                        try
                        {
                            // mPosition is kept current by onItemSelected, so this selects the
                            // message one to the left.
                            setGallery(mPosition - 1);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case R.id.right_scroll_layout:
            case R.id.right_scroll:
                synchronized (mMessageLock)
                {
                    try
                    {
                        // Selects the message one to the right of mPosition; any exception is
                        // printed.
                        setGallery(mPosition + 1);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.sms_reply_btn:
                stopRead();
                replyMessage(item);
                break;
            case R.id.btn_call:
                // If the background service is reading, it is told to stop before the call starts.
                if(SmsReceiverService.getReadState())
                    BroadcastSender.getInstance(getApplicationContext()).sendAction("com.iflytek.viafly.STOP_READ");
                stopRead();
                callIntentAction(v, item);
                break;
            case R.id.btn_delete:
                stopRead();
                showDeleteDialog(item);
                break;
            case R.id.main_button:
                AppLogger.logInfo(TAG, "main_button");
                
                // The mic button changes its action by state: idle starts reply recognition,
                // recording ends the recording, and waiting cancels recognition. Any other state
                // does nothing beyond stopping reading.
                SpeakBtnState state = mSpeechView.getState();
                
                // 停止播报
                stopRead();
                if (state == SpeakBtnState.idle)
                {
                    mSmsReceiveHandler.startReplyContentReco(mSpeechService, mSpeechHandler);
                }
                else if (state == SpeakBtnState.recording)
                {
                    mSpeechHandler.sendEmptyMessage(SpeechHandler.MSG_RECORDOVER);
                }
                else if (state == SpeakBtnState.waiting_result)
                {
                    mSpeechHandler.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
                }
                break;
            
            case R.id.sms_receive_play_layout:
                AppLogger.logInfo(TAG, "sms_receive_play_layout");
                // Plays the recorded reply only when a record file name is set.
                if (!"".equals(HandleBlackboard.getCurrentRecordFileName()))
                {
                    MediaPlayerWrapper.getInstance(mContext).setDataSource(HandleBlackboard.getCurrentRecordFileName());
                    MediaPlayerWrapper.getInstance(mContext).start();
                }
                break;
            case R.id.btn_read:
                // The read button toggles. While reading, it stops and restores the button.
                // Otherwise it cancels any active follow-up handler, marks reading, speaks the
                // selected message and starts the blinking.
                if (mReadStatus == READING_STATUS)
                {
                    AppLogger.logInfo(TAG, "onClick | READING_STATUS");
                    stopRead();
                    mHandler.sendEmptyMessage(MSG_END_READ);
                }
                else
                {
                    AppLogger.logInfo(TAG, "onClick | IDLE_STATUS");
                    // 回复之前先终止补充回复
                    ResultHandler activitedHandler = HandleBlackboard.getActivitedHandler();
                    if (activitedHandler != null)
                    {
                        activitedHandler.cancel(IResultHandler.CancelReason.speakButton_down);
                    }
                    setReadStatus();
                    readMessage(item);
                    mHandler.sendEmptyMessage(MSG_START_READ);
                }
                break;
            case R.id.sms_receive_name:
                onClickContact();
                break;
            case R.id.sms_receive_close:
                MessageItemCache.clearNewMsg(mContext);
                finish();
                break;
            default:
                break;
        }
    }
    
    /**
     * Forwards to callMessageItem.
     */
    private void callIntentAction(View targetView, MessageItem item)
    {
        callMessageItem(item);
    }
    
    /**
     * Releases the speech proxy after teardown.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        finilizeResource();
        if (mSpeechService != null)
        {
            mSpeechService.release();
        }
    }
    
    /**
     * The only place that sets mPosition from the gallery. It also refreshes the contact name,
     * counter, SIM icon, date and arrow visibility for the selected message.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
        long id)
    {
        synchronized (mMessageLock)
        {
            AppLogger.logInfo(TAG, "onItemSelected| arg2 = " + position);
            mPosition = position;
            mContact = mItems.get(position).getContact();
            mHasContact = mItems.get(position).isGetContact();
            mNumber = mItems.get(position).getAddress();
            if (!mHasContact)
            {
                // Both branches underline the name; the no-contact branch adds a trailing space
                // inside the underline.
                mContactText.setText(Html.fromHtml("<u>" + mContact + " </u>"));
            }
            else
            {
                mContactText.setText(Html.fromHtml("<u>" + mContact + "</u>"));
            }
            // The counter shows a 1-based position, e.g. index 1 of 5 messages gives 2/5; a single
            // message hides it.
            if (mItems.size() > 1)
            {
                mCountText.setVisibility(View.VISIBLE);
                mCountText.setText(String.valueOf(position + 1) + "/"
                    + String.valueOf(mItems.size()));
            }
            else
            {
                mCountText.setText("");
                mCountText.setVisibility(View.GONE);
            }
            // 根据短信所属的卡显示网络类型图标
            initItemSimModeUI(position);
            
            mDateText.setText(mItems.get(position).getDate(this));
            
            // 设置左右箭头的显示
            if (position == 0)
            {
                // 第一条隐藏左箭头
                findViewById(R.id.left_scroll_layout).setVisibility(View.INVISIBLE);
                if (mItems.size() > 1)
                {
                    // 只有两条或者两条以上才有右箭头显示
                    findViewById(R.id.right_scroll_layout).setVisibility(View.VISIBLE);
                }
                else
                {
                    // 只有一条不显示右箭头
                    findViewById(R.id.right_scroll_layout).setVisibility(View.INVISIBLE);
                }
            }
            else if (position == mItems.size() - 1)
            {
                // 最后一条隐藏右箭头
                findViewById(R.id.left_scroll_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.right_scroll_layout).setVisibility(View.INVISIBLE);
            }
            else
            {
                // 中间两边箭头都显示
                findViewById(R.id.left_scroll_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.right_scroll_layout).setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Returns null for an empty list; otherwise it indexes mItems directly, so the position must
     * lie within the list.
     */
    private MessageItem getGalleryItem(int postion)
    {
        synchronized (mMessageLock)
        {
            if (mItems != null && mItems.size() <= 0)
            {
                AppLogger.logInfo(TAG, "gallery item size is 0");
                return null;
            }
            else
            {
                return mItems.get(postion);
            }
            
        }
    }
    
    /**
     * The delete starts only from the confirm button; cancel just dismisses the dialog.
     */
    private void showDeleteDialog(final MessageItem item)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(SmsShowActivity.this);
        
        dialog.setMessage(getString(R.string.sms_tip_delete_confirm));
        
        dialog.setTitle(getString(R.string.sms_tip_refer));
        
        dialog.setPositiveButton(getString(R.string.sms_btn_confirm),
            new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                    deleteMessage(item);
                }
            });
        
        dialog.setNegativeButton(getString(R.string.sms_btn_cancel),
            new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            });
        
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }
    
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        
    }
    
    /**
     * A new launch while the screen is shown merges its messages into the current list instead of
     * replacing it.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        AppLogger.logInfo(TAG, "onNewIntent");
        initIntent(intent);
    }
    
    /**
     * Sets mContext and the default SIM mode, both used later by setView. In car mode, voice
     * wake-up is stopped here and restarted by finilizeResource.
     */
    @Override
    protected void onPrepareData()
    {
        super.onPrepareData();
        mContext = this;
        // 设置默认为Main_model
        mNetMode = MAIN_MODE;
        
        // 车载模式下停止语音唤醒
        if (CarModeManager.isCarModeOpen())
        {
            SpeechWakeHelper.stopSpeechWake(mContext);
        }
    }
    
    /**
     * Listens for read start and end, incoming and outgoing calls, and new SMS; finilizeResource
     * unregisters the receiver.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        AppLogger.logInfo(TAG, "onStart");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.viafly.START_READ_RECEIVE_SMS");
        filter.addAction("com.iflytek.viafly.END_READ_RECEIVE_SMS");
        filter.addAction("com.iflytek.viafly.CALL_RECEIVE");
        filter.addAction("com.iflytek.viafly.SMS_RECEIVE");
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
    
    /**
     * Leaving the foreground closes the screen: teardown runs here and again through finish.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        AppLogger.logInfo(TAG, "onStop");
        MessageItemCache.clearNewMsg(mContext);
        finilizeResource();
        finish();
    }
    
    @Override
    protected void registerListener()
    {
        
    }
    
    /**
     * Resets the speech view to its idle themed images; it does nothing before mSpeechView exists.
     */
    protected void setSkin() 
    {
        AppLogger.logInfo(TAG, "---------------->>setSkin()");
        if (mSpeechView != null) 
        {
            mSpeechView.setCustomBackgound("color.transparent", 0);
            mSpeechView.getMicBackgroundImage().setCustomBackgound("image.sms_button_mic_bg", 0);
            mSpeechView.getMicImage().setCustomBackgound("image.sms_button_mic", 0);
            mSpeechView.getLeftVoiceBar().setCustomBackgound("image.main_wave_left_0", 0);
            mSpeechView.getRightVoiceBar().setCustomBackgound("image.main_wave_right_0", 0);
            mSpeechView.getMicWaitingImage().setCustomBackgound("image.sms_button_mic_waiting", 0);
        }
    }
    
    /**
     * Order matters here. mEditText is set before initReceiveBtnLayout reads it, and the speech
     * objects, mQueryHandler and mSmsReceiveHandler exist before initIntent uses them.
     */
    @Override
    protected void setView()
    {
        getWindow().setBackgroundDrawable(ThemeManager.getInstance()
                                                    .getDrawable("image.dlg_bg", 0));
        setContentView(R.layout.viafly_sms_receive_show);
        getWindow().setBackgroundDrawable(ThemeManager.getInstance().getDrawable("image.sms_dialog_bg", 0));
        mContactText = (XTextView) findViewById(R.id.sms_receive_name);
        mContactText.setOnClickListener(this);
        findViewById(R.id.sms_receive_close).setOnClickListener(this);
        mCountText = (XTextView) findViewById(R.id.sms_receive_count);
        mModeImage = (XImageView) findViewById(R.id.sms_receive_mode);
        mDateText = (XTextView) findViewById(R.id.sms_receive_date);
        mGallery = (SmsGallery) findViewById(R.id.custom_gallery);
        mGallery.setOnItemSelectedListener(this);
        
        mReplyBtn = (XButton) findViewById(R.id.sms_reply_btn);
        
        mReplyBtn.setOnClickListener(this);
        
        mButtonPanelLayout = (LinearLayout) findViewById(R.id.button_panel_layout);
        
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_scroll_layout);
        leftLayout.setOnClickListener(this);
        LinearLayout rightLayout = (LinearLayout) findViewById(R.id.right_scroll_layout);
        rightLayout.setOnClickListener(this);
        XImageView leftImage = (XImageView) findViewById(R.id.left_scroll);
        leftImage.setOnClickListener(this);
        XImageView rightImage = (XImageView) findViewById(R.id.right_scroll);
        rightImage.setOnClickListener(this);
        
        mTextWatcher = new EditTextWatcher();
        mEditText = (XEditText) findViewById(R.id.reply_edit);
        mEditText.setPadding(AndroidUtils.dpToPx(mContext, 5.0F), AndroidUtils.dpToPx(mContext, 5.0F), AndroidUtils.dpToPx(mContext, 5.0F), AndroidUtils.dpToPx(mContext, 5.0F));        
        mEditText.addTextChangedListener(mTextWatcher);
        mEditText.setOnClickListener(this);
        
        initReceiveBtnLayout();        
        
        initSpeechViewNew(mContext);
        
        initSimModeUI();
        
        mQueryHandler = new MsgListQueryHandler(getContentResolver());
        
        // 暂时设置为0的
        mPosition = 0;
        mSmsReceiveHandler = new SmsReceiveHandler(mContext);
        initIntent(getIntent());
        
        // A launch flagged as already reading starts in read state, so the first read-button press
        // stops reading instead of starting it.
        boolean bFlag = getIntent().getBooleanExtra("com.iflytek.viafly.EXTRA_SMS_READ_STATUS", false);
        
        if (bFlag)
        {
            AppLogger.logInfo(TAG, "EXTRA_SMS_READ_STATUS true");
            setReadStatus();
        }
        else
        {
            AppLogger.logInfo(TAG, "EXTRA_SMS_READ_STATUS false");
        }
    }
    
    @Override
    public void speechViewUpdateAfterResult()
    {
        
    }
    
    /**
     * Any recognition error resets the button panel; the method returns false.
     */
    @Override
    public boolean speechViewUpdateInErrorState(int error, int resid,
        int errorDetail)
    {
        setRecordingLayout(false);
        return false;
    }

    @Override
    public void speechViewUpdateInInitState()
    {

    }

    @Override
    public void speechViewUpdateInWaitingResultState()
    {

    }

    /**
     * Entering recording switches the panel to the recording view when MMS replies with recording
     * display are on.
     */
    @Override
    public void speechViewUpdateInRecodingState()
    {
        AppLogger.logInfo(TAG, "speechViewUpdateInRecodingState");
        setRecordingLayout(true);
    }
    
    /**
     * A cancelled recognition returns the panel to the play view or the plain buttons.
     */
    @Override
    public void speechViewUpdateInCancelState()
    {
        setRecordingLayout(false);
    }
    
    public void speechViewUpdateInRecodingState(int db)
    {
    }
    
    @Override
    public void speechViewUpdateInSNState(TtsRequest ttsRequest)
    {
        
    }
    
    
    /**
     * The panel has three states. It shows the recording view when bRecord is true and MMS replies
     * with recording display are on, the play view when a record file name is set, and the plain
     * buttons otherwise. The play branch leaves mReceiveBtnLayout's visibility as it was.
     */
    private void setRecordingLayout(boolean bRecord) 
    {
        if(SmsReceiveHelper.isReplyMms() && SmsReceiveHelper.isShowRecord() && bRecord)
        {
            mReceiveBtnLayout.setVisibility(View.GONE);
            mCarmodeRecodingLayout.setVisibility(View.VISIBLE);
            mCarmodePlayLayout.setVisibility(View.GONE);
        }
        else if(!"".equals(HandleBlackboard.getCurrentRecordFileName()))
        {
            mCarmodePlayLayout.setVisibility(View.VISIBLE);
            mCarmodeRecodingLayout.setVisibility(View.GONE);
        }
        else
        {
            mReceiveBtnLayout.setVisibility(View.VISIBLE);
            mCarmodeRecodingLayout.setVisibility(View.GONE);
            mCarmodePlayLayout.setVisibility(View.GONE);
        }
        
    }
    
}
