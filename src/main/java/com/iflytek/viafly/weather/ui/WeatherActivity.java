/*
 * Displays one Weather result and lets the user share it, clear the query box or search again. The
 * page covers the city, query text, update time, today's description, background, temperatures,
 * wind and date, plus as many following days as there are item views. onCreate takes the Weather
 * and the dialog-mode flag from the intent, builds the WeatherView, may speak the weather, starts
 * the speech service and binds the buttons. onResume redraws from the weather field. New results
 * arrive through onActivityResult or the public static methods at the end, which give any class
 * holding an instance access to private state. handleResult replaces weather only when the result
 * has focus weather and did not fail.
 */
package com.iflytek.viafly.weather.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.iflytek.business.speech.IRecognitionListener;
import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.business.speech.SpeechServiceUtil;
import com.iflytek.viafly.R;
import com.iflytek.viafly.ui.model.activity.BaseActivity;
import com.iflytek.viafly.ui.model.activity.SpeechDialog;
import com.iflytek.viafly.weather.entities.Forecast;
import com.iflytek.viafly.weather.entities.Weather;

import java.util.List;
import java.util.Timer;

import unnamed.AndroidUtils;
import unnamed.DateTimeUtil;
import unnamed.FilterResultParser;
import unnamed.AppLogger;
import unnamed.ResultParser;
import unnamed.RetryClickListener;
import unnamed.SpeechStartTask;
import unnamed.WeatherHandler;
import unnamed.WeatherNotifier;
import unnamed.WeatherRecognitionListener;

public class WeatherActivity extends BaseActivity implements View.OnClickListener,
        SpeechServiceUtil.ISpeechInitListener {

    /**
     * Log tag used for every AppLogger call in this class.
     */
    private static final String TAG = "ViaFly_WeatherActivity";

    /** 上次点击按钮的时间 */
    private long lastClickTime = 0;

    /** 从对话模式进入标志 */
    private boolean fromDialogMode = false;

    /** 语义理解内容结构类 */
    private Weather weather = null;

    /** 识别失败提示已显示标志 */
    private boolean errorShown = false;

    /** 内容编辑框就绪标志 */
    private boolean contentReady = false;

    /** 主界面类 */
    private WeatherView weatherView = null;

    /** 语音通知天气处理类 */
    private WeatherNotifier weatherNotifier = null;

    /** 语音服务 */
    private SpeechServiceUtil speechService = null;

    /**
     * Set only by onSpeechInit; until then the speech button still schedules the start task but
     * skips the text search.
     */
    private boolean speechReady;

    /** 语音搜索启动定时器 */
    private Timer speechTimer = null;

    /** 语音事件回调类 */
    IRecognitionListener recognitionListener = new WeatherRecognitionListener(this);

    /** 结果解析器 */
    private ResultParser resultParser;

    /** 消息处理类 */
    private Handler handler = new WeatherHandler(this);

    /**
     * All three buttons share this handler and it tells them apart by view identity. Every
     * accepted click first saves the edited text into weather and stops any spoken notification,
     * then acts on the button that was pressed.
     */
    @Override
    public void onClick(View view) {
        AppLogger.d(TAG, "-------------------->>> onClick");

        // 防止连点，短时间内只响应一次按钮点击
        long curTime = System.currentTimeMillis();
        // lastClickTime moves only when a click is accepted. Example: accepted at 1000 ms, a click
        // at 1300 ms is dropped (300 < 500), and one at 1600 ms is accepted because 600 ms have
        // passed since 1000.
        if (curTime - lastClickTime < 500) {
            AppLogger.d(TAG, "-------------------->>> Click too much!");
        } else {
            // 记录点击时间
            lastClickTime = System.currentTimeMillis();
            // 保存输入内容
            if (weather != null) {
                // Saving the text into weather lets the next updateView, run in onResume, restore
                // what the user typed instead of the earlier query.
                weather.setRawText(weatherView.getContentEdit().getText().toString());
            }
            if (weatherNotifier != null) {
                weatherNotifier.stop();
            }

            // The keywordChanged flag picks the action. When it is set, the button opens the voice
            // dialog. Otherwise the button runs a text search on the typed query and sets the
            // flag, so the next press opens the voice dialog.
            if (view == weatherView.getSpeechButton()) {
                if (weatherView.isKeywordChanged()) {
                    startSpeechDialog();
                } else {
                    // 隐藏键盘
                    hideKeyboard();
                    // 刷新按钮
                    weatherView.getSpeechButton().setImageDrawable(
                            mThemeManager.getDrawable("image.si_speech_normal", 0));
                    // 更新按钮状态
                    weatherView.setKeywordChanged(true);
                    // The timer is created once and reused across presses; onDestroy cancels it.
                    if (speechTimer == null) {
                        speechTimer = new Timer();
                    }
                    // A zero delay runs SpeechStartTask at once, on the timer's background thread
                    // rather than the UI thread.
                    speechTimer.schedule(new SpeechStartTask(this), 0);
                    // If the speech service has not reported init yet, the text search is skipped
                    // and nothing else runs in its place.
                    if (speechReady) {
                        // 开始语音搜索
                        speechService.searchText("weather", weatherView.getContentEdit().getText()
                                .toString(), recognitionListener);
                    }
                }
            } else if (view == weatherView.getShareButton()) {
                // Sharing needs a loaded result; without one the click does nothing more, although
                // the text was already saved and the notifier stopped.
                if (weather == null) {
                    return;
                }
                List<Forecast> forecastsList = weather.getLifeIndices();
                // Entry 0 is today's forecast, so the list must hold at least one entry here.
                Forecast forecast = forecastsList.get(0);
                if (forecast != null) {
                    Bundle forecastBundle = forecast.getExtras();
                    String description = "";
                    if (forecastBundle != null) {
                        description = forecastBundle.getString("description");
                        if (description == null) {
                            description = "";
                        }
                    }

                    // Builds the share text from the city, today's description and the range from
                    // getLowTemp to getWeather. Example: low 12 and weather 20 give
                    // "<city>今天天气，<description>，12°C-20°C". A missing description becomes an empty
                    // string.
                    StringBuilder sb = new StringBuilder();
                    sb.append(weather.getCityName()).append("今天天气，");
                    sb.append(description).append("，");
                    sb.append(forecast.getLowTemp()).append("°C-");
                    sb.append(forecast.getWeather()).append("°C");
                    AndroidUtils.share(this, "天气", sb.toString(), "请选择怎么分享");
                }
            } else if (view == weatherView.getClearButton()) {
                // Clearing the box does not touch weather; the raw text is overwritten on the next
                // accepted click.
                weatherView.getContentEdit().setText("");
            }
        }
    }

    /**
     * The order matters. weatherView must exist before updateView can run, and the notifier must
     * be created before notifySpeechWeather reads it. contentReady is set last, so updateView only
     * swaps the speech icon once the editor has been built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取Weather实体类对象参数
        weather = getIntent().getParcelableExtra("com.iflytek.viafly.weather.weather_param");
        // When this flag is true, notifySpeechWeather suppresses the spoken weather.
        fromDialogMode = getIntent().getBooleanExtra("com.iflytek.viafly.FROM_DIALOG_MODE", false);

        // 实例化主界面视图
        weatherView = new WeatherView(this);
        // 初始化提示组件
        initWeatherNotifier();
        // 处理语音通知的天气信息
        notifySpeechWeather(getIntent());
        // 初始化语音服务
        speechService = new SpeechServiceUtil(this, this);
        // 绑定界面布局
        setContentView(weatherView);
        // 绑定事件监听器
        bindClickListeners();
        // 内容编辑框已就绪
        contentReady = true;

    }

    /**
     * 处理语音通知的天气信息
     */
    private void notifySpeechWeather(Intent intent) {
        // Speaks the weather only when the notifier recognises the intent as a speech notification
        // and the activity was not opened from dialog mode.
        if (weatherNotifier != null) {
            if (weatherNotifier.isSpeechNotify(intent) && !fromDialogMode) {
                AppLogger.d(TAG, "speech notify weather");
                weatherNotifier.notifyWeather(weather);
            }
        }
    }

    /**
     * 初始化提示组件
     */
    private void initWeatherNotifier() {
        weatherNotifier = new WeatherNotifier(this, null);
    }

    /**
     * Any touch that reaches the activity, meaning no child consumed it, hides the keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hideKeyboard();

        return super.onTouchEvent(event);
    }

    /**
     * Request code 0 matches startSpeechDialog. Results pass to handleResult with source 1, so any
     * failure shows the retry dialog. onResume runs after this callback, so a replaced weather is
     * drawn there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.d(TAG, "----------->> onActivityResult()");
        // 返回语音识别结果
        if (0 == requestCode && RESULT_OK == resultCode && null != data) {
            // 语音数据
            RecognizerResult recognizerResult = data.getParcelableExtra("com.iflytek.viafly.EXTRA_DATA");
            // 处理语音识别数据
            handleResult(recognizerResult, 1);
        }
    }

    /**
     * 处理语音识别结果
     *
     * @param recognizerResult 识别结果
     * @param source 为0时显示普通提示，否则显示可重试提示
     */
    private void handleResult(RecognizerResult recognizerResult, int source) {
        // A parser is chosen per result, and its output is cast to Weather, so the chosen parser
        // must yield a Weather or null.
        resultParser = FilterResultParser.getParser(recognizerResult);
        Weather result = (Weather) resultParser.parse(recognizerResult);
        // With focus weather, a failed result shows its tip and any other non-null result replaces
        // weather. With any other focus, only failures are reported and weather is kept. Nothing
        // here redraws the screen.
        if ("weather".equals(recognizerResult.mFocus)) {
            if (result != null) {
                if ("fail".equals(result.getStatus())) {
                    String errorTip = result.getTip();
                    AppLogger.d(TAG, "----------->> error tip:" + errorTip);
                    if (errorTip != null) {
                        // Source 0 shows a plain dialog and sets errorShown. Any other source
                        // offers a retry and leaves errorShown unchanged. A failure with a null
                        // tip shows no dialog.
                        if (source == 0) {
                            errorShown = true;
                            showErrorDialog(errorTip);
                        } else {
                            showErrorDialogWithRetry(errorTip);
                        }
                    }
                } else {
                    weather = result;
                }
            }
        } else if (result != null && "fail".equals(result.getStatus())) {
            String errorTip = result.getTip();
            AppLogger.d(TAG, "----------->> error tip:" + errorTip);
            if (errorTip != null) {
                if (source == 0) {
                    errorShown = true;
                    showErrorDialog(errorTip);
                } else {
                    showErrorDialogWithRetry(errorTip);
                }
            }
        }
    }

    /**
     * 启动语音识别界面
     */
    private void startSpeechDialog() {
        // Request code 0 is the code that onActivityResult checks for.
        Intent cityIntent = new Intent(this, SpeechDialog.class);
        cityIntent.putExtra("title", "请说话");
        // 指定web搜索页面
        cityIntent.putExtra("web_scene", "weather");
        cityIntent.putExtra("start_from_widget", false);

        startActivityForResult(cityIntent, 0);
    }

    /**
     * The page is redrawn on every resume. An exception from updateView is only logged, so a
     * partly updated page can remain on screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.d(TAG, "------------------->> onResume()");
        try {
            // 更新界面
            updateView(weatherView, weather);
        } catch (Exception e) {
            AppLogger.d(TAG, "----------------->> attachWeatherToView error!");
        }
    }

    /**
     * 更新页面，其中包括城市、当天天气、气温、日期、风力等
     */
    private void updateView(WeatherView weatherView, Weather weather) {
        // Nothing is drawn until both the view and a Weather exist; the static updateView can also
        // reach this method.
        if (weatherView == null || weather == null) {
            return;
        }

        // 刷新城市
        String city = weather.getCityName();
        if (city != null) {
            weatherView.getCityText().setText(city);
        }

        // 刷新内容编辑框
        String content = weather.getRawText();
        // A null raw text leaves the editor and the speech button as they are.
        if (content != null) {
            weatherView.getContentEdit().setText(content);
            // 取消自动选中
            weatherView.getContentEdit().clearFocus();
            // Moves the cursor to the start, so the restored query is not shown selected.
            weatherView.getContentEdit().setSelection(0, 0);
            // 更新语音按钮
            if (contentReady) {
                weatherView.getSpeechButton().setImageDrawable(
                        mThemeManager.getDrawable("image.si_speech_normal", 0));
                weatherView.setKeywordChanged(true);
            }
        }

        // 刷新天气更新时间
        String updateTime = weather.getUpdateTime();
        // Shows the update time, two spaces, then the localised last-update label.
        if (updateTime != null) {
            weatherView.getUpdateText().setText(
                    updateTime + "  " + getString(R.string.weather_last_update));
        }

        // Entry 0 is today and each later entry is one following day.
        List<Forecast> forecastsList = weather.getLifeIndices();

        // 今日天气背景图像
        Forecast forecast = forecastsList.get(0);
        if (forecast != null) {
            Bundle forecastBundle = forecast.getExtras();
            if (forecastBundle != null) {
                String description = forecastBundle.getString("description");
                // 天气描述
                if (description != null) {
                    weatherView.getDescriptionText().setText(description);
                }

                // The bg_image extra picks the page background; a null or unmatched value leaves
                // the current background in place.
                String bgImageDescribtion = forecastBundle.getString("bg_image");
                AppLogger.d(TAG, "------>>bgImageDescribtion:" + bgImageDescribtion);
                Drawable bgImgDrawable = getWeatherBackground(bgImageDescribtion);
                if (bgImgDrawable != null) {
                    // 设置页面背景
                    this.weatherView.getRootView().setBackgroundDrawable(bgImgDrawable);
                }
            }
            // 实时气温
            // WeatherRecognizeFilter fills Forecast so: current temperature in highTemp, the day's
            // high in weather, the wind in tip (as WidgetWeatherView reads it).
            if (forecast.getHighTemp() != null) {
                // 显示摄氏度图标
                weatherView.getTempDegreeIcon().setVisibility(View.VISIBLE);
                // 实时气温
                weatherView.getTempText().setText(forecast.getHighTemp() + "");
            } else {
                // Without a current temperature, both the number and the degree icon are cleared,
                // so no stale value from an earlier result stays visible.
                weatherView.getTempText().setText("");
                weatherView.getTempDegreeIcon().setVisibility(View.GONE);
            }
            // 气温范围
            if (forecast.getLowTemp() != null && forecast.getWeather() != null) {
                // Example: low 12 and weather 20 display as "12°C~20°C". If either value is null,
                // the previous range text stays.
                String tempDescription = forecast.getLowTemp() + "°C" + "~" + forecast.getWeather() + "°C";
                weatherView.getTempRangeText().setText(tempDescription);
            }
            // 风力
            if (forecast.getTip() != null) {
                // A null wind value leaves the previous wind text shown.
                weatherView.getWindText().setText(forecast.getTip());
            }
            // 日期描述
            weatherView.getDateText().setText(DateTimeUtil.formatDate(forecast.getDate()));
        }

        // 刷新未来天气
        FutureWeatherItemView[] futureItems = weatherView.getFutureItems();
        // Entry index+1 fills futureItems[index]: the days after today, as many as there are
        // item views (the filter gives six days, the screen shows three).
        for (int index = 0; index < (forecastsList.size() - 1) && index < futureItems.length; index++) {
            // 第index+1天天气
            forecast = forecastsList.get(index + 1);
            // Trace: with a list of size 2, only index 0 runs and shows entry 1, while items 1 and
            // 2 keep their earlier text. A null entry is skipped in the same way.
            if (forecast != null) {

                // 周
                futureItems[index].getWeekTextView().setText(
                        DateTimeUtil.getWeekdayOfDate(forecast.getDate()));
                // Without extras, the condition text and icon keep their previous values and only
                // the weekday and range update.
                Bundle forecastBundle = forecast.getExtras();
                if (forecastBundle != null) {
                    // 天气状况
                    String description = forecastBundle.getString("description");
                    if (description != null) {
                        futureItems[index].getConditionTextView().setText(
                                description);
                    }

                    // 图标
                    String weatherIcon = forecastBundle.getString("image");
                    // The image extra is matched in getWeatherIcon; if nothing matches, the item's
                    // icon is left unchanged.
                    Drawable iconDrawable = getWeatherIcon(weatherIcon);
                    if (iconDrawable != null) {
                        futureItems[index].getIconImageView().setBackgroundDrawable(iconDrawable);
                    }
                }

                // 温度范围
                if (forecast.getLowTemp() != null && forecast.getWeather() != null) {
                    // Uses the same range format as today's entry, for example 12°C~20°C.
                    String tempDescription = forecast.getLowTemp() + "°C" + "~" + forecast.getWeather() + "°C";
                    futureItems[index].getTempTextView().setText(tempDescription);
                }
            }
        }
    }

    /**
     * 根据天气状况获取图标
     *
     * @param condition 天气状况描述
     * @return 图标
     */
    private Drawable getWeatherIcon(String condition) {
        // Each branch tests list.contains(condition), so a condition matches when it appears
        // anywhere inside a list string, not only as a whole entry. Branches are checked top to
        // bottom and the first match wins, so a condition found in an earlier list gets that
        // earlier icon. A null or unmatched condition returns null.
        if (condition == null) {
            return null;
        }

        if ("\u6674\uff1b\u4ee5\u6674\u4e3a\u4e3b".contains(condition)) { // 晴
            return mThemeManager.getDrawable("image.weather_sunshine", 0);
        } else if ("\u591a\u4e91\uff1b\u6674\u95f4\u591a\u4e91\uff1b\u5c40\u90e8\u591a\u4e91".contains(condition)) { // 多云
            return mThemeManager.getDrawable("image.weather_cloudy", 0);
        } else if ("\u9634".contains(condition)) { // 阴
            return mThemeManager.getDrawable("image.weather_overcast", 0);
        } else if ("\u96fe\uff1b\u96fe\u973e\uff1b\u70df\u96fe"
                .contains(condition)) { // 雾或雾霾
            return mThemeManager.getDrawable("image.weather_fog", 0);
        } else if ("\u5c0f\u96e8\uff1b\u6bdb\u6bdb\u96e8\uff1b\u53ef\u80fd\u6709\u96e8\uff1b\u96e8".contains(condition)) { // 小雨或毛毛雨
            return mThemeManager.getDrawable("image.weather_s_rain", 0);
        } else if ("\u4e2d\u96e8\uff1b\u5c0f\u96e8-\u4e2d\u96e8\uff1b\u9635\u96e8\uff1b\u96f7\u9635\u96e8\uff1b\u96f7\u9635\u96e8\u4f34\u6709\u51b0\u96f9"
                .contains(condition)) { // 中雨
            return mThemeManager.getDrawable("image.weather_m_rain", 0);
        } else if ("\u5927\u96e8\uff1b\u4e2d\u96e8-\u5927\u96e8".contains(condition)) { // 大雨
            return mThemeManager.getDrawable("image.weather_l_rain", 0);
        } else if ("\u66b4\u96e8\uff1b\u5927\u66b4\u96e8\uff1b\u7279\u5927\u66b4\u96e8\uff1b\u5927\u96e8-\u66b4\u96e8\uff1b\u66b4\u96e8-\u5927\u66b4\u96e8\uff1b\u5927\u66b4\u96e8-\u7279\u5927\u66b4\u96e8\uff1b\u53ef\u80fd\u6709\u66b4\u98ce\u96e8"
                .contains(condition)) { // 暴雨
            return mThemeManager.getDrawable("image.weather_storm_rain", 0);
        } else if ("\u5c0f\u96ea\uff1b\u51bb\u6bdb\u6bdb\u96e8\uff1b\u53ef\u80fd\u964d\u96ea\uff1b\u96ea".contains(condition)) { // 小雪
            return mThemeManager.getDrawable("image.weather_s_snow", 0);
        } else if ("\u4e2d\u96ea\uff1b\u9635\u96ea\uff1b\u5c0f\u96ea-\u4e2d\u96ea\uff1b\u96e8\u5939\u96ea\uff1b\u51bb\u96e8\uff1b\u53ef\u80fd\u7ed3\u51b0\uff1b\u51b0\u51bb"
                .contains(condition)) { // 中雪
            return mThemeManager.getDrawable("image.weather_m_snow", 0);
        } else if ("\u5927\u96ea\uff1b\u66b4\u96ea\uff1b\u4e2d\u96ea-\u5927\u96ea\uff1b\u5927\u96ea-\u66b4\u96ea"
                .contains(condition)) { // 大雪或暴雪
            return mThemeManager.getDrawable("image.weather_l_snow", 0);
        } else if ("\u6c99\u5c18\u66b4\uff1b\u6d6e\u5c18\uff1b\u626c\u6c99\uff1b\u5f3a\u6c99\u5c18\u66b4".contains(condition)) { // 沙尘暴
            return mThemeManager.getDrawable("image.weather_sand_storm", 0);
        }

        return null;

    }

    /**
     * 获取气候背景图片
     *
     * @param condition 气候状态描述
     * @return 背景图片
     */
    private Drawable getWeatherBackground(String condition) {
        // Uses the same substring test and first-match order as getWeatherIcon, but with six
        // background groups instead of twelve icon groups. A null or unmatched condition returns
        // null, and updateView then keeps the current background.
        if (condition == null) {
            return null;
        }

        if ("\u6674\uff1b\u4ee5\u6674\u4e3a\u4e3b".contains(condition)) { // 晴
            return mThemeManager.getDrawable("image.weather_bg_sunshine", 0);
        } else if ("\u591a\u4e91\uff1b\u6674\u95f4\u591a\u4e91\uff1b\u5c40\u90e8\u591a\u4e91".contains(condition)) { // 多云
            return mThemeManager.getDrawable("image.weather_bg_cloudy", 0);
        } else if ("\u9634".contains(condition)) { // 阴
            return mThemeManager.getDrawable("image.weather_bg_overcast", 0);
        } else if ("\u96fe\uff1b\u96fe\u973e\uff1b\u70df\u96fe\uff1b\u6c99\u5c18\u66b4\uff1b\u6d6e\u5c18\uff1b\u626c\u6c99\uff1b\u5f3a\u6c99\u5c18\u66b4"
                .contains(condition)) { // 雾或霾
            return mThemeManager.getDrawable("image.weather_bg_fog", 0);
        } else if ("\u96e8\uff1b\u5c0f\u96e8\uff1b\u6bdb\u6bdb\u96e8\uff1b\u53ef\u80fd\u6709\u96e8\uff1b\u4e2d\u96e8\uff1b\u5c0f\u96e8-\u4e2d\u96e8\uff1b\u9635\u96e8\uff1b\u96f7\u9635\u96e8\uff1b\u96f7\u9635\u96e8\u4f34\u6709\u51b0\u96f9\uff1b\u5927\u96e8\uff1b\u4e2d\u96e8-\u5927\u96e8\uff1b\u66b4\u96e8\uff1b\u5927\u66b4\u96e8\uff1b\u7279\u5927\u66b4\u96e8\uff1b\u5927\u96e8-\u66b4\u96e8\uff1b\u66b4\u96e8-\u5927\u66b4\u96e8\uff1b\u5927\u66b4\u96e8-\u7279\u5927\u66b4\u96e8\uff1b\u53ef\u80fd\u6709\u66b4\u98ce\u96e8"
                .contains(condition)) { // 雨
            return mThemeManager.getDrawable("image.weather_bg_rain", 0);
        } else if ("\u96ea\uff1b\u51bb\u6bdb\u6bdb\u96e8\uff1b\u5c0f\u96ea\uff1b\u53ef\u80fd\u964d\u96ea\uff1b\u4e2d\u96ea\uff1b\u9635\u96ea\uff1b\u5c0f\u96ea-\u4e2d\u96ea\uff1b\u96e8\u5939\u96ea\uff1b\u51bb\u96e8\uff1b\u53ef\u80fd\u7ed3\u51b0\uff1b\u51b0\u51bb\uff1b\u5927\u96ea\uff1b\u66b4\u96ea\uff1b\u4e2d\u96ea-\u5927\u96ea\uff1b\u5927\u96ea-\u66b4\u96ea"
                .contains(condition)) { // 雪
            return mThemeManager.getDrawable("image.weather_bg_snow", 0);
        }

        return null;

    }

    /**
     * 绑定点击事件监听
     */
    private void bindClickListeners() {
        // onClick tells these buttons apart by comparing the clicked view with each getter.
        weatherView.getClearButton().setOnClickListener(this);
        weatherView.getSpeechButton().setOnClickListener(this);
        weatherView.getShareButton().setOnClickListener(this);
    }

    /**
     * 显示错误提示对话框
     *
     * @param info 提示信息
     */
    private void showErrorDialog(String info) {
        // No dialog is shown once the activity is finishing.
        if (isFinishing())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tip);
        builder.setMessage(info);
        // Both buttons have null listeners, so either one just dismisses the dialog.
        builder.setPositiveButton(R.string.btn_confirm, null);
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();

    }

    /**
     * 展示可重试的错误对话框
     *
     * @param info 提示消息
     */
    private void showErrorDialogWithRetry(String info) {
        if (isFinishing())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tip);
        builder.setMessage(info);
        // The retry button's listener receives this activity.
        builder.setPositiveButton(R.string.btn_retryshuo, new RetryClickListener(this));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();

    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Any failure, such as a missing window token, is printed and ignored, so callers are
        // never interrupted. Clearing focus keeps the editor from holding focus after the keyboard
        // closes.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(weatherView.getContentEdit().getWindowToken(), 0);
            weatherView.getContentEdit().clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * No skin refresh is done here.
     */
    @Override
    protected void setSkin() {
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer discards any SpeechStartTask not yet run and ends the timer thread.
        super.onDestroy();
        if (speechService != null) {
            speechService.destroy();
        }
        if (speechTimer != null) {
            speechTimer.cancel();
        }
    }

    @Override
    protected void onStop() {
        // Stopping the notifier keeps the weather from being spoken after the activity leaves the
        // screen.
        super.onStop();
        if (weatherNotifier != null) {
            weatherNotifier.stop();
        }
    }

    /**
     * Called through the listener that onCreate passed to SpeechServiceUtil; from then on,
     * speech-button presses also run the text search.
     */
    @Override
    public void onSpeechInit() {
        // 语音服务准备就绪
        speechReady = true;
        AppLogger.d(TAG, "--------------->> onSpeechInit()");
    }

    /**
     * Gives outside classes access to the private handleResult; source keeps the same meaning (0
     * for a plain dialog, anything else for retry).
     */
    public static void handleResult(WeatherActivity activity, RecognizerResult recognizerResult, int source) {
        activity.handleResult(recognizerResult, source);
    }

    public static void updateView(WeatherActivity activity, WeatherView weatherView, Weather weather) {
        activity.updateView(weatherView, weather);
    }

    /**
     * errorShown is set only by source-0 failures in handleResult or through setErrorShown.
     */
    public static boolean isErrorShown(WeatherActivity activity) {
        return activity.errorShown;
    }

    /**
     * Returns the value it was given, so a caller can set the flag and test it in one expression.
     */
    public static boolean setErrorShown(WeatherActivity activity, boolean errorShown) {
        activity.errorShown = errorShown;
        return errorShown;
    }

    public static WeatherView getWeatherView(WeatherActivity activity) {
        return activity.weatherView;
    }

    public static void startSpeechDialog(WeatherActivity activity) {
        activity.startSpeechDialog();
    }

    public static Handler getHandler(WeatherActivity activity) {
        return activity.handler;
    }

    public static Weather getWeather(WeatherActivity activity) {
        return activity.weather;
    }
}
