/*
 * Shows one news article in a WebView and reads it aloud through a speech service, with title-bar
 * buttons to go back, toggle playback and share a screenshot. onCreate pulls the title, body and
 * HTML from the launching Intent and prefixes the title to both the spoken text and the page. It
 * then creates the speech proxy and builds the views, so the proxy exists before any click handler
 * can use it. The playing flag and playAnimation track playback, and each stopSpeak call here is
 * paired with stopAnimation. onKeyDown and onKeyUp together pass only one key-down per press to
 * the base class.
 */
package com.iflytek.viafly.news.ui;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.interfaces.IViewDrawer;
import com.iflytek.viafly.ui.model.activity.BaseActivity;

import unnamed.AppLogger;
import unnamed.NewsTtsCallback;
import unnamed.PlayCallback;
import unnamed.ScreenShareHelper;
import unnamed.SpeechServiceProxy;
import unnamed.StatLogHelper;

public class NewsBroadcastActivity extends BaseActivity implements View.OnClickListener {
    private final String logTag = "Viafly_NewsBroadcastActivity";

    private WebView webView;
    final String mimeType = "text/html";
    final String encoding = "UTF-8";

    private String titleName = "";

    private String newsTitle = "";
    private String speechText = "";
    private String htmlContent = "";

    private AnimationDrawable playAnimation;

    /**
     * Chooses which branch togglePlay takes; it is set true when speech starts, and set false when
     * togglePlay or share stops it.
     */
    private boolean playing = false;

    private SpeechServiceProxy speechPlayer;

    private PlayCallback speechCallback = new NewsTtsCallback(this);

    /**
     * Cleared on each accepted key-down and set again on key-up.
     */
    private boolean keyEnabled = true;// 是否允许响应按键标志

    /**
     * Builds a looping three-frame animation from themed images, 300 ms per frame for one 900 ms
     * cycle, and sets it as the button background. The drawables are cast to BitmapDrawable, so
     * the theme must supply bitmaps for those keys. A null view does nothing.
     */
    private void startAnimation(ImageView imageView) {
        if (imageView != null) {
            AppLogger.d(logTag, "adapt startAnimation");
            this.playAnimation = new AnimationDrawable();
            BitmapDrawable bitmap1 = (BitmapDrawable) ThemeManager.getInstance().getDrawable(
                    "image.sohu_news_content_play_normal", 0);
            BitmapDrawable bitmap2 = (BitmapDrawable) ThemeManager.getInstance().getDrawable(
                    "image.sohu_news_content_play_wave_0", 0);
            BitmapDrawable bitmap3 = (BitmapDrawable) ThemeManager.getInstance().getDrawable(
                    "image.sohu_news_content_play_wave_1", 0);
            this.playAnimation.addFrame(bitmap1, 300);
            this.playAnimation.addFrame(bitmap2, 300);
            this.playAnimation.addFrame(bitmap3, 300);
            this.playAnimation.setOneShot(false);
            imageView.setBackgroundDrawable(this.playAnimation);
            this.playAnimation.start();
        }
    }

    /**
     * Loads the HTML with an empty base URL and an empty history URL; any exception is printed
     * rather than propagated to the caller.
     */
    private void loadHtml(String content) {
        try {
            webView.loadDataWithBaseURL("", content, mimeType, encoding, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after the intent extras are read, because it passes titleName and htmlContent to
     * the views. setContentView comes before findViewById so that the WebView can be found.
     */
    private void initView() {
        /* 重新设置标题栏 */
        mTitle.setVisibility(View.GONE);
        setTitleName(titleName);
        setTitleBarVisible(true);
        setTitleBarBg("color.sohu_news_detail_title");
        mTitleRightLayout.setVisibility(View.VISIBLE);
        mTitleBellButton.setCustomBackgound("stateList.sohu_news_play_states", 0);
        mTitleRightButton.setCustomBackgound("stateList.sohu_news_share_states", 0);
        mTitleLeftButton.setOnClickListener(this);
        mTitleBellButton.setOnClickListener(this);
        mTitleRightButton.setOnClickListener(this);

        setContentView(R.layout.viafly_sohu_news_webview);
        webView = (WebView) findViewById(R.id.sohu_news_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName(encoding);
        this.loadHtml(htmlContent);
    }

    /**
     * Acts only while an animation exists and nulls it afterwards, so repeated calls do nothing.
     * It restores the bell button's state-list background, which requires the view to implement
     * IViewDrawer.
     */
    private void stopAnimation(ImageView imageView) {
        if (playAnimation != null) {
            AppLogger.d(logTag, "stop animation");
            playAnimation.stop();
            playAnimation = null;
            ((IViewDrawer) imageView).setCustomBackgound("stateList.sohu_news_play_states", 0);
        }
    }

    /**
     * When playing, records a stat event, clears the flag and stops the animation and the speech.
     * Otherwise it records a different event, starts the animation and speaks speechText through
     * the shared callback, with getStatParams() as parameters.
     */
    private void togglePlay() {
        if (playing) {
            StatLogHelper.getInstance(NewsBroadcastActivity.this).recordEvent("1046");
            playing = false;
            this.stopAnimation(mTitleBellButton);
            speechPlayer.stopSpeak(speechCallback);
        } else {
            StatLogHelper.getInstance(NewsBroadcastActivity.this).recordEvent("1045");
            this.startAnimation(mTitleBellButton);
            playing = true;
            this.speechPlayer.speak(this.speechText, this.getStatParams(), speechCallback);
        }
    }

    /**
     * Stops playback first so speech does not continue during the share flow, then shares a
     * screenshot of the root view with the text from buildShareText().
     */
    private void share() {
        playing = false;
        this.stopAnimation(this.mTitleBellButton);
        speechPlayer.stopSpeak(speechCallback);
        ScreenShareHelper.shareScreenshot(this, mRoot, this.buildShareText(), true);
    }

    private String buildShareText() {
        // Titles shorter than 90 characters are used whole; longer ones keep their first 90
        // characters plus "...". For example, a 120-character title becomes 93 characters, and one
        // of exactly 90 characters still gets "..." appended because 90 is not below 90.
        String shortTitle = newsTitle.length() < 90 ? newsTitle : newsTitle.substring(0, 90) + "...";
        return String.format(
                "新闻每天发生，请听灵犀来说，#%s#瞬间被秒杀有木有？来自： @示例账号 http://app.example/wap",
                shortTitle);
    }

    /**
     * Returns flat key/value pairs for the speak call: type 0, and the stream set to
     * AudioManager.STREAM_MUSIC.
     */
    public String[] getStatParams() {
        return new String[] { "type", Integer.toString(0),
                "stream", Integer.toString(AudioManager.STREAM_MUSIC) };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Stops the animation and speech before finishing, so speech does not outlive the
            // activity.
            case R.id.base_activity_title_left_button:
                this.stopAnimation(this.mTitleBellButton);
                speechPlayer.stopSpeak(speechCallback);
                finish();
                break;
            case R.id.base_activity_title_bell_button:
                this.togglePlay();
                break;
            case R.id.base_activity_title_right_button:
                this.share();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleName = getIntent().getStringExtra("com.iflytek.viaflyinterfaceTitle");

        this.newsTitle = getIntent().getStringExtra("com.iflytek.viaflytitle");
        this.speechText = getIntent().getStringExtra("com.iflytek.viaflycontent");
        // The title is spoken before the body. If an extra is missing, string concatenation
        // inserts the literal text null.
        this.speechText = this.newsTitle + this.speechText;
        this.htmlContent = getIntent().getStringExtra("com.iflytek.viaflyhtmlContent");
        // The page shows the title as a centered heading above the supplied HTML.
        this.htmlContent = "<h3 align='center'>" + this.newsTitle + "</h3>" + this.htmlContent;
        // Created before initView, so the click handlers wired up there always find a speech
        // proxy.
        this.speechPlayer = new SpeechServiceProxy(this);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 获取按下物理按键后的响应事件
        AppLogger.d(logTag, "--------------->> onKeyDown()");

        boolean result = false;
        // While a key-down is already being handled, later key-downs, such as auto-repeats of a
        // held key, are consumed by returning true until onKeyUp resets the flag.
        if (!keyEnabled) {
            result = true;
        } else {
            keyEnabled = false;
            // The Back key stops the animation and speech before the base class handles it.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this.stopAnimation(mTitleBellButton);
                speechPlayer.stopSpeak(speechCallback);
            }
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        AppLogger.d(logTag, "--------------->> onKeyUp()");
        keyEnabled = true;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void setSkin() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.d(logTag, "----------------- >>> onStop()");
    }
}
