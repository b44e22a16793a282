/*
 * Holds the weather screen and, when the timer fires, posts an empty MSG_SEARCH_START to that
 * screen's handler; it does no other work.
 */
package unnamed;

import java.util.TimerTask;

import com.iflytek.viafly.weather.ui.WeatherActivity;

/**
 * 天气文本搜索开始：通知界面显示进度条（在Timer线程上运行，经Handler回到界面线程）
 */
public class SpeechStartTask extends TimerTask {

    private final WeatherActivity activity;

    public SpeechStartTask(WeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WeatherActivity.getHandler(activity).sendEmptyMessage(WeatherHandler.MSG_SEARCH_START);
    }
}
