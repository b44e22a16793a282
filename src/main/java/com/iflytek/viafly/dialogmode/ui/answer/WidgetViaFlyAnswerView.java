/*
 * Builds the JSON model for an answer card in the dialog UI and relays a few UI commands to the
 * hosting page. The constructor stores the context, result handler and container, and creates
 * AnswerMmpComponents only when the container is a WidgetContainerForMMP. It then lets init read
 * the focus and, for a "dialog" ContactQueryResult, the topic and speech text. Callers set text,
 * type, notice item, flags and language mode before toJSONObject, which reads them all at call
 * time. The cancel-button and share methods send JavaScript calls to an MMP container, and the
 * stored cancel-button time doubles as the showing flag.
 */
package com.iflytek.viafly.dialogmode.ui.answer;

import android.content.Context;
import android.os.Handler;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerInterface;
import com.iflytek.viafly.dialogmode.ui.focuslist.FocusListView;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.interfaces.DisplayComponent;
import com.iflytek.yd.business.operation.entity.NoticeItem;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.ContactQueryResult;
import unnamed.SpeechServiceProxy;

/**
 * 问答样式
 */
public class WidgetViaFlyAnswerView implements DisplayComponent {
    /**
     * logger.
     */
    private static final String TAG = "WidgetViaFlyAnswerView";

    /**
     * 文字容器.
     */
    private String answerText;

    /**
     * 问答类型.
     */
    private Type mType = Type.NORMAL;
    /**
     * Index passed to FocusListView.getJSonInfo, and only read when the welcome list is included
     * in the JSON.
     */
    private int mlanguagemode = 0;

    /**
     * 是否需要欢迎列表
     */
    private boolean isNeedWelcomeList = false;
    /**
     * Read only when the type is MSG_PUSH; its prompt, picture, id, link text and open URL then
     * fill the JSON, and the prompt replaces answerText.
     */
    private NoticeItem mNoticeItem;
    /**
     * Set true by init alongside showShare when a dialog contact result has a non-empty name.
     */
    private boolean showProgressBar = false;
    private boolean showShare = false;
    private Context mContext;
    private WidgetContainerInterface containerInterface;
    // 取消按钮消失的时间，没有值或者时间小于0，代表取消按钮未显示
    private long cancelButtonShowtime = 0;
    /**
     * Stays null unless the container is a WidgetContainerForMMP; getComponents returns it as is.
     */
    public AnswerMmpComponents mComponents;
    private ResultHandler mResultHandler;
    private String topic;
    private String picUrl;
    private String speechText;
    private String focus;


    /**
     * 构造方法.
     * @param context context
     */
    public WidgetViaFlyAnswerView(Context context, ResultHandler handler, WidgetContainerInterface widgetContainer, FilterResult filterResult) {
        mContext = context;
        containerInterface = widgetContainer;
        mResultHandler = handler;
        if (containerInterface instanceof WidgetContainerForMMP)
            mComponents = new AnswerMmpComponents(context, handler);
        init(filterResult);
    }

    /**
     * The focus is copied for any non-null result, but topic and speech text only for a "dialog"
     * ContactQueryResult with a non-null name.
     */
    private void init(FilterResult filterResult) {
        if(filterResult != null){
            focus = filterResult.getFocus();
        }
        if (filterResult != null && "dialog".equals(filterResult.getFocus()) && filterResult instanceof ContactQueryResult) {
            String tempTopic = ((ContactQueryResult) filterResult).getName();
            String speechText = ((ContactQueryResult) filterResult).getSpeechText();
            AppLogger.logVerbose(TAG, "------------------------>> topic:" +tempTopic );
            if (tempTopic != null) {
                // An empty name still becomes the topic, but needShareAndReplay("") is false, so
                // share and progress bar stay off.
                if (needShareAndReplay(tempTopic)) {
                    showProgressBar = true;
                    showShare = true;
                    // Runs answerView.removeAnswerShare() in the page, and only on an MMP
                    // container.
                    removePreShare();
                }
                topic = tempTopic;
                this.speechText = speechText;
            }
        }

    }


    /**
     * Any exception, including one from a missing field source, makes the whole result null rather
     * than a partial object.
     */
    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("answerText", getText());
            jsonObj.put("type", mType.toString());
            jsonObj.put("showWelcomeList", getShowListFlag());
            // A local picture path wins. When it is non-null, isLocalFile is added as true;
            // otherwise the remote URL is used and isLocalFile is left out.
            if (mType == Type.MSG_PUSH) {
                String picurl = mNoticeItem.getLocalPicUrl();
                if (picurl != null) {
                    jsonObj.put("isLocalFile", true);
                } else {
                    picurl = mNoticeItem.getPicUrl();
                }
                jsonObj.put("picUrl", picurl);
                jsonObj.put("id", mNoticeItem.getMsgId());
                jsonObj.put("answerText", mNoticeItem.getPrompt());
                jsonObj.put("linkText", mNoticeItem.getBtContent());
                jsonObj.put("openUrl", mNoticeItem.getOpenUrl());
            } else {
                jsonObj.put("picUrl", getPicUrl());
            }
            // listInfo is present only for WELCOME or MSG_PUSH with the welcome flag set; NORMAL
            // with the flag set gives no list.
            if (getShowListFlag()) {
                SpeechServiceProxy ssproxy = new SpeechServiceProxy(mContext);

                JSONObject listJSONObj = new JSONObject();
                listJSONObj.put("supportOffline", ssproxy.isSupportOffline());
                listJSONObj.put("welcomeListInfo", FocusListView.getJSonInfo(mlanguagemode));
                jsonObj.put("listInfo", listJSONObj);
            }
            jsonObj.put("cancelButtonShowTime", getCancelButtonShowTime());
            jsonObj.put("showShare", isShowShare());
            jsonObj.put("showProgressBar", needShowProgressBar());
            jsonObj.put("topic", getTopic());
            jsonObj.put("focus", focus);
            jsonObj.put("speechText", getspeechtext());
            // The class does not override toString, so this is the Object identity string, which
            // tells apart this instance's card.
            jsonObj.put("taskHandler", this.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObj = null;
        } catch (Exception e) {
            e.printStackTrace();
            jsonObj = null;
        }
        return jsonObj;
    }

    /**
     * 设置文字.
     * @param text text
     */
    public void setText(String text) {
        answerText = text;
    }

    public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
    }
    public void setTopic(String topic) {
        this.topic = topic;
    }
    public void setFocus(String focus) {
        this.focus = focus;
    }

    public void setNoticeItem(NoticeItem item) {
        this.mNoticeItem = item;
    }

    /**
     * 获取文字.
     * @return text
     */
    public String getText() {
        // Never returns null, so the JSON always carries a string for answerText.
        return answerText != null ? answerText : "";
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getTopic(){
        return topic;
    }

    public String getspeechtext(){
        return speechText;
    }

    /**
     * 设置类型.
     * @param type type
     */
    public void setType(Type type) {
        mType = type;
    }


    /**
     * 取消按钮的显示隐藏
     */
    public long getCancelButtonShowTime() {
        return cancelButtonShowtime;
    }

    /**
     * Any positive stored time counts as showing; dismissCancelButton resets it to 0.
     */
    public boolean cancelButtonIsShowing() {
        return cancelButtonShowtime > 0;
    }

    public void dismissCancelButton() {
        if (containerInterface != null && containerInterface instanceof WidgetContainerForMMP) {
            ((WidgetContainerForMMP) containerInterface).loadJavaScript("answerView.dismissAnswerCancelBtn()");
        }

        cancelButtonShowtime = 0;
    }

    /**
     * Needs a thread with a Looper, because new Handler() binds to the calling thread's Looper.
     * For example, 3000 puts cancelButtonShowTime 3000 into the JSON until the posted runnable
     * calls dismissCancelButton 3 s later and resets it to 0.
     */
    public void showCancelButtonForTemp(final long delayMillis) {
        cancelButtonShowtime = delayMillis;
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissCancelButton();
            }
        }, delayMillis);
    }

    public void setLanguageMode(int index) {
        this.mlanguagemode = index;
    }

    /**
     * 设置是否需要显示欢迎列表.
     * @param flag flag
     */
    public void setWelcomeListFlag(boolean flag) {
        isNeedWelcomeList = flag;
    }

    /**
     * 获取是否需要显示welcome.
     * @return 欢迎或推送类型且需要欢迎列表时为true
     */
    public boolean getShowListFlag() {
        // The flag alone is not enough; the type must also be WELCOME or MSG_PUSH.
        boolean result = false;
        if (mType == Type.WELCOME || mType == Type.MSG_PUSH) {
            result = isNeedWelcomeList;
        }
        return result;
    }

    @Override
    public Components getComponents() {
        return mComponents;
    }

    @Override
    public boolean canDelete() {
        // Answer cards are reported as not deletable, unlike the app search card.
        return false;
    }

    /**
     * 判断是否需要显示分享.
     * @param topic String
     * @return boolean
     */
    public boolean needShareAndReplay(String topic) {
        // True only for a non-null, non-empty topic.
        if (topic != null && !topic.equals("")) {
            return true;
        }
        return false;
    }

    public void setShowShare(boolean showflag) {
        this.showShare = showflag;
    }

    public boolean isShowShare() {
        return showShare;
    }


    public boolean needShowProgressBar() {
        // The setting must be on and the result handler must have no cancel reason before
        // showProgressBar counts. A cancelled result never shows the bar.
        if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_SPEECH_DIALOG_MODE")
                && mResultHandler.getCancelReason() == null) {
            return showProgressBar;
        }

        return false;
    }

    public void removePreShare() {
        if (this.containerInterface instanceof WidgetContainerForMMP)
            ((WidgetContainerForMMP)this.containerInterface).loadJavaScript("answerView.removeAnswerShare()");
    }


    /**
     * 问答类型.
     */
    public enum Type {
        /**
         * toJSONObject sends these names as strings under "type".
         */
        WELCOME, MSG_PUSH, MENU, NORMAL
    }


}
