package com.iflytek.yd.business.operation.entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;

/**
 * Notice entry with plain getters and setters; no setter checks its argument. Every time field is
 * a long that defaults to 0, and toString prints any time of 0 or below as an empty string.
 * displayCount defaults to 1, and read and closeFlag default to false. speakFlag has no getter, so
 * its raw value is seen only in toString.
 */
public class NoticeItem implements Serializable{ 
    /** 
     *消息ID ，手机标识一条公告的唯一标识。
     */
    private String msgId;
    /** 
     * 信息类型
     */
    private String typeId;
    /** 
     * 动作ID，手机根据该ID给服务器回报对公告采取的动作
     */
    private String actionId;
    /** 
     * 公告语音播放提示串  
     */
    private String prompt;
    /** 
     * openurl打开网页地址  
     */
    private String openUrl;
    /** 
     * 客户端根据downurl去下载安装包 
     */
    private String downUrl;
    /** 
     * 附加信息  
     */
    private String extend;
    /** 
     * 公告开始时间  
     */
    private long startTime = 0;
    /** 
     * 公告过期时间  
     */
    private long endTime = 0;
    /** 
     * 公告显示ID  
     */
    private String showID;
    /**
     * 是否已读
     */
    private boolean read = false;
    /**
     * 图片地址
     */
    private String picUrl;
    /**
     * bt显示文本
     */
    private String btContent;
    /**
     *标识是否有播报内容,0为无，>0为有
     */
    private int speakFlag;
    /**
     *消息标题,可以供UI界面显示
     */
    private String title;
    //显示次数
    private int displayCount = 1;    //默认只显示一次
    //公告显示开始时间
    private long displayStartTime = 0;
    //公告显示结束时间
    private long displayEndTime = 0;
    //公告报警时间
    private long displayAlarmTime = 0;
    //公告收到时间
    private long receiveTime = 0;
    //本地图片地址
    private String localPicUrl;
    //关闭状态
    private boolean closeFlag = false;
    /**
     * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the default time zone.
     * SimpleDateFormat.format(Object) accepts the boxed Long as milliseconds. Zero or negative
     * input skips formatting and gives an empty string.
     */
    private static String formatTime(long times){
        String str="";
        if(times>0){
            try {
                // A new formatter is made on each call. SimpleDateFormat holds mutable state, so
                // one shared instance would not be safe across threads.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                str=df.format(times); 
            } catch (Exception e) {
                // A formatting failure is printed and yields an empty string, so toString still
                // completes.
                str="";
                e.printStackTrace();
            }    
        }      
        return str;       
    }
    /**
     * @return the actionId
     */
    public String getActionId() {
        return actionId;
    }
    /**
     * @return the btContent
     */
    public String getBtContent() {
        return btContent;
    }
    /**
     * @return the displayAlarmTime
     */
    public long getDisplayAlarmTime() {
        return displayAlarmTime;
    }
    /**
     * @return the displayCount
     */
    public int getDisplayCount() {
        return displayCount;
    }
    /**
     * @return the displayEndTime
     */
    public long getDisplayEndTime() {
        return displayEndTime;
    }
    /**
     * @return the displayStartTime
     */
    public long getDisplayStartTime() {
        return displayStartTime;
    }
    /**
     * @return the downUrl
     */
    public String getDownUrl() {
        return downUrl;
    }
    /**
     * @return the endTime
     */
    public long getEndTime() {
        return endTime;
    }
    /**
     * @return the extend
     */
    public String getExtend() {
        return extend;
    }
    /**
     * @return the localPicUrl
     */
    public String getLocalPicUrl() {
        return localPicUrl;
    }
    /**
     * @return the msgId
     */
    public String getMsgId() {
        return msgId;
    }
    /**
     * @return the openUrl
     */
    public String getOpenUrl() {
        return openUrl;
    }
    /**
     * @return the picUrl
     */
    public String getPicUrl() {
        return picUrl;
    }
    /**
     * @return the prompt
     */
    public String getPrompt() {
        return prompt;
    }
    /**
     * @return the receiveTime
     */
    public long getReceiveTime() {
        return receiveTime;
    }
    /**
     * @return the showID
     */
    public String getShowID() {
        return showID;
    }
    /**
     * @return the startTime
     */
    public long getStartTime() {
        return startTime;
    }
    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }
    /**
     * @return the typeId
     */
    public String getTypeId() {
        return typeId;
    }

    /**
     * Defaults to false until setCloseFlag is called.
     */
    public boolean isCloseFlag() {
        return closeFlag;
    }
    /**
     * @return the read
     */
    public boolean isRead() {
        return read;
    }
    /**
     * @return whether speakFlag is greater than 0
     */
    public boolean isSpeak() {
        // A negative flag counts as no spoken content, the same as 0.
        return speakFlag>0;
    }
    /**
     * @param actionId the actionId to set
     */
    public void setActionId(String actionId) {
        this.actionId = actionId;
    }
    /**
     * @param btContent the btContent to set
     */
    public void setBtContent(String btContent) {
        this.btContent = btContent;
    }
    /**
     * @param closeFlag the closeFlag to set
     */
    public void setCloseFlag(boolean closeFlag) {
        this.closeFlag = closeFlag;
    }
    /**
     * @param displayAlarmTime the displayAlarmTime to set
     */
    public void setDisplayAlarmTime(long displayAlarmTime) {
        this.displayAlarmTime = displayAlarmTime;
    }
    /**
     * @param displayCount the displayCount to set
     */
    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }
    /**
     * @param displayEndTime the displayEndTime to set
     */
    public void setDisplayEndTime(long displayEndTime) {
        this.displayEndTime = displayEndTime;
    }
    /**
     * @param displayStartTime the displayStartTime to set
     */
    public void setDisplayStartTime(long displayStartTime) {
        this.displayStartTime = displayStartTime;
    }
    /**
     * @param downUrl the downUrl to set
     */
    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }
    /**
     * @param endTime the endTime to set
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    /**
     * @param extend the extend to set
     */
    public void setExtend(String extend) {
        this.extend = extend;
    }
    /**
     * @param localPicUrl the localPicUrl to set
     */
    public void setLocalPicUrl(String localPicUrl) {
        this.localPicUrl = localPicUrl;
    }
    /**
     * @param msgId the msgId to set
     */
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
    /**
     * @param openUrl the openUrl to set
     */
    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }
    /**
     * @param picUrl the picUrl to set
     */
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
    /**
     * @param prompt the prompt to set
     */
    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
    /**
     * @param read the read to set
     */
    public void setRead(boolean read) {
        this.read = read;
    }
    /**
     * @param receiveTime the receiveTime to set
     */
    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }
    /**
     * @param showID the showID to set
     */
    public void setShowID(String showID) {
        this.showID = showID;
    }
    /**
     * @param speakFlag the speakFlag to set
     */
    public void setSpeakFlag(int speakFlag) {
        // Stored as given; only isSpeak reduces it to a yes or no.
        this.speakFlag = speakFlag;
    }
    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }
    /**
     * @param typeId the typeId to set
     */
    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    @Override
    public String toString() {
        // Labels use m-prefixed names, and read appears as mReadFlag. Anything reading this text
        // must use these labels rather than the field names. Null strings print as "null", and
        // times go through formatTime.
        String str = "NoticeItem [mMsgId=" + msgId 
                + ", mTypeId=" + typeId 
                + ", mActionId=" + actionId 
                + ", mPrompt=" + prompt 
                + ", mOpenUrl=" + openUrl 
                + ", mDownUrl=" + downUrl 
                + ", mExtend=" + extend 
                + ", mStartTime=" + formatTime(startTime) 
                + ", mEndTime=" + formatTime(endTime) 
                + ", mShowID=" + showID 
                + ", mReadFlag=" + read 
                + ", mPicUrl=" + picUrl 
                + ", mBtContent=" + btContent 
                + ", mSpeakFlag=" + speakFlag 
                + ", mTitle=" + title 
                + ", mDisplayCount=" + displayCount 
                + ", mDisplayStartTime="+ formatTime(displayStartTime)                                 
                + ", mDisplayEndTime=" + formatTime(displayEndTime)
                + ", mDisplayAlarmTime="+ formatTime(displayAlarmTime)
                + ", mReceiveTime=" + formatTime(receiveTime) 
                + ", mLocalPicUrl=" + localPicUrl 
                + ", mCloseFlag=" + closeFlag + "]";

        return str;
    }
}
