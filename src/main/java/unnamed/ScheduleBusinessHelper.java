/*
 * Updates a reminder with the semantics found by searching its content text. startRequest stores
 * the reminder, and one second later a timer task calls sendRequest, which hands the text to the
 * speech service proxy with this helper as listener. onSearchResults posts the results to this
 * handler. handleMessage checks the first result with a recognize filter, and when its focus is
 * message or telephone, it saves the serialized result as the reminder's action and passes the
 * reminder to the reminder manager. Handling a result, or finding no proxy, ends in destroy, which
 * releases the proxy and clears the singleton.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.factory.RecognizeFilterFactory;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.schedule.entities.Schedule;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒更新业务处理类
 * 
 */
public class ScheduleBusinessHelper extends Handler implements SynthesisListener {
    /** 单例实现 */
    private static ScheduleBusinessHelper instance = null;
    /**
     * Context from the first getInstance call, used for the proxy and the reminder manager.
     */
    private Context context = null;
    private Schedule schedule = null; // 要更新的提醒
    /**
     * Set in the constructor and made null only by destroy.
     */
    private SpeechServiceProxy searchRequester = null;

    /**
     * private constructor
     * 
     * @param context
     */
    private ScheduleBusinessHelper(Context context) {
        this.context = context;
        this.searchRequester = new SpeechServiceProxy(context);
    }

    /**
     * 实例化ScheduleBusinessHelper类
     * 
     * @param context
     * @return
     */
    public static ScheduleBusinessHelper getInstance(Context context) {
        // Not synchronized. The first context given is kept until destroy clears the instance.
        if (instance == null) {
            instance = new ScheduleBusinessHelper(context);
        }
        return instance;
    }

    /**
     * 搜索服务请求
     * 
     * @param searchText
     */
    void sendRequest(String searchText) {
        // The extras give the service the text, the scene and the entry point, and turn the prompt
        // tone off.
        Intent intent = new Intent();
        intent.putExtra("search_text", searchText);
        intent.putExtra("web_scene", "all");
        intent.putExtra("is_play_tone", false);
        intent.putExtra("search_entry", "schedule");
        // Results come back to this helper through onSearchResults.
        searchRequester.searchText(intent, this);

        AppLogger.d("Schedule_BussinessHelper", "sendRequest() | searchText=" + searchText);
    }

    /**
     * 判断结果是否符合预期
     * 
     * @param asrRlt
     * @return
     */
    private boolean checkResultLegal(ViaAsrResult asrRlt) {
        // True only when a filter exists, its status is "success" and its focus is message or
        // telephone. For example, a focus of "music" gives false.
        boolean bReturn = false;

        // A result type with no filter gives false at once.
        RecognizeFilter recFilter = RecognizeFilterFactory.createFilterInstance(asrRlt);
        if (recFilter == null) {
            return bReturn;
        }

        FilterResult filterResult = recFilter.filterRecognizeResult(asrRlt);
        if (filterResult == null || !"success".equals(filterResult.getStatus())) {
            AppLogger.d("Schedule_BussinessHelper", "checkResultLegal() | result is failed!");
            return bReturn;
        }

        String focus = filterResult.getFocus();
        AppLogger.d("Schedule_BussinessHelper", "checkResultLegal() | result focus=" + focus);
        if ("message".equals(focus)
                || "telephone".equals(focus)) {
            bReturn = true;
        }

        return bReturn;
    }

    /**
     * 判断字符串中是否有指定的特殊字段
     * 
     * @param str
     * @return
     */
    private boolean containsText(String str) {
        // A null string gives false.
        return str != null && str.contains("");
    }

    /**
     * 资源释放
     */
    private void destroy() {
        // Releases the proxy and clears instance, so the next getInstance builds a fresh helper
        // with a new proxy.
        AppLogger.d("Schedule_BussinessHelper", "destroy()");
        if (searchRequester != null) {
            searchRequester.release();
            searchRequester = null;
        }
        instance = null;
    }

    /**
     * 开始更新提醒
     * 
     * @param scheduleTemp 提醒
     */
    public void startRequest(Schedule scheduleTemp) {
        // A null proxy means destroy already ran. Calling destroy again clears instance so the
        // caller's next getInstance starts over.
        if (searchRequester == null) {
            AppLogger.e("Schedule_BussinessHelper", "startRequest() return | Recognize Service bind error!");
            destroy();
            return;
        }

        // Null, empty or whitespace-only content, such as "  ", returns before any state changes.
        if (scheduleTemp == null || scheduleTemp.getContent() == null
                || scheduleTemp.getContent().trim().length() <= 0) {
            return;
        }

        String searchText = scheduleTemp.getContent();
        if (!containsText(searchText)) {
            return;
        }

        // Kept so handleMessage can set its action once the search returns.
        this.schedule = scheduleTemp;

        // Starts the search 1000 ms later through a timer task instead of searching now.
        AndroidUtils.runOnceDelayed(new ScheduleSearchTask(this, searchText), 1000);
    }

    /**
     * The remaining listener callbacks do nothing; only onSearchResults acts.
     */
    @Override
    public void onUploadCustomData(String name, int errorCode, int uploadType) {
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onVolumeChanged(int volume) {
    }

    @Override
    public void onResults(List results) {
    }

    @Override
    public void onSearchResults(List values, int errorCode) {
        AppLogger.d("Schedule_BussinessHelper", "onSearchResults() errorCode=" + errorCode);
        // Posting hands the results to handleMessage on this handler's thread. errorCode is only
        // logged and is not passed on.
        sendMessage(obtainMessage(1, values));
    }

    @Override
    public void onAudioData(byte[] arg0) {
    }

    @Override
    public void onDownloadCustomData(byte[] data, int errorCode) {
    }

    @Override
    public void onEnd() {
    }

    @Override
    public void onPartialResults(List results) {
    }

    @Override
    public void onError(int arg0) {
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // Only the first result is checked. A null or empty list skips the update but
                // still reaches destroy.
                ArrayList<ViaAsrResult> values = (ArrayList<ViaAsrResult>) msg.obj;
                if (values != null && values.size() > 0) {
                    ViaAsrResult rlt = values.get(0);
                    if (checkResultLegal(rlt)) {
                        // 保存当前的查询语义
                        schedule.setAction(RecognizeSerializer.recognizeToString(rlt));
                        AppLogger.d("Schedule_BussinessHelper", "handleMessage() | start update... | action="
                                + schedule.getAction());

                        ScheduleOperateManager scheduleManager = ScheduleOperateManager
                                .getInstance(context);
                        scheduleManager.updateRemind(schedule);
                    }
                }
                // Runs whether or not the reminder was updated, so the helper is released after
                // the first result it handles.
                destroy(); // 释放资源
            }
                break;

            default:
                break;
        }
        super.handleMessage(msg);
    }
}
