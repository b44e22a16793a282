/*
 * Shows a ringtone order screen and sends the order through ToneBuyRequestHelper. With TONE_TYPE
 * true, the default, it splits MusicManager's common-info summary into five fields, and confirm
 * sends request type 5. When a started activity returns RESULT_OK, as ToneBuyDialog does on its
 * open button, request type 6 is sent instead. With TONE_TYPE false, demo strings are shown and
 * confirm only posts message 8. ToneBuyHandler and ToneBuyCallbackImpl move the button between
 * loading, confirm and ordered states through the static accessors.
 */
package com.iflytek.viafly.chinamobile.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.womusicplugin.WoMusicPluginBaseActivity;

import unnamed.AppLogger;
import unnamed.MusicManager;
import unnamed.ToneBuyCallbackImpl;
import unnamed.ToneBuyHandler;
import unnamed.ToneBuyRequestHelper;

public class ToneBuyActivity extends WoMusicPluginBaseActivity implements View.OnClickListener {
    private static final String TAG = "Via_ToneBuyActivity";

    private ImageView loadingView;
    private Animation rotateAnimation;
    private Context context;

    private LinearLayout confirmLayout;
    private TextView confirmTextView;
    private ImageButton backButton;

    private String songName;
    private String singerName;
    private String priceText;
    private String provinceName;
    private String rightsText;
    private ToneBuyRequestHelper buyRequester;
    private Handler handler = new ToneBuyHandler(this);

    /**
     * Set to true by requestBuy before each send; the only other writer is setPurchased. While it
     * is true, Back posts message 7 instead of finishing.
     */
    private boolean purchased = false;

    private boolean isToneType;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult resultCode=" + resultCode);
        // Sends request type 6 and shows the loading state whatever requestBuy returns.
        if (resultCode == Activity.RESULT_OK) {
            Log.d(TAG, "Activity.RESULT_OK");
            this.requestBuy(6,
                    MusicManager.buildCommandUrl(this.getApplicationContext(), 6));
            this.showLoadingState();
        } else {
            Log.d(TAG, "Activity.RESULT_NOt_OK");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tone_buy_confirm_layout) {
            AppLogger.d(TAG, "onClick");
            if (isToneType) {
                // The loading state appears only when the helper accepted the request.
                if (this.requestBuy(5, MusicManager.buildCommandUrl(this.context, 5))) {
                    this.showLoadingState();
                }
            } else {
                handler.sendEmptyMessage(8);
            }
        } else if (v.getId() == R.id.tone_goback) {
            this.finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.RGBA_8888);
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.viafly_music_toneinfo_setting);

        Intent intent = getIntent();
        // A missing extra means the tone case.
        isToneType = intent.getBooleanExtra("TONE_TYPE", true);

        confirmTextView = (TextView) findViewById(R.id.tone_buy_confirm);
        backButton = (ImageButton) findViewById(R.id.tone_goback);
        backButton.setOnClickListener(this);
        confirmLayout = (LinearLayout) findViewById(R.id.tone_buy_confirm_layout);
        confirmLayout.setOnClickListener(this);
        loadingView = (ImageView) findViewById(R.id.toneset_loading);

        if (isToneType) {
            String toneInfo = MusicManager.getCommonInfo().getSummary();
            // The fields must be parsed before fillToneInfoViews reads them; any field the parse
            // does not reach stays null.
            parseToneInfo(toneInfo);
            initBuyRequester();

            this.fillToneInfoViews();
            TextView infoView = (TextView) this.findViewById(R.id.toneinfo_summary);
            infoView.setText(toneInfo);
        } else {
            this.fillDemoInfoViews();
        }
        // Rotates around the view's centre. It is created here, before any click or result can
        // start it.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (purchased) {
                handler.sendEmptyMessage(7);
            } else {
                this.finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void fillToneInfoViews() {
        TextView textView = (TextView) this.findViewById(R.id.tone_name_content);
        textView.setText(this.songName);
        textView = (TextView) this.findViewById(R.id.tone_singer_content);
        textView.setText(this.singerName);
        textView = (TextView) this.findViewById(R.id.tone_province_content);
        textView.setText(this.provinceName);
        textView = (TextView) this.findViewById(R.id.tone_price_content);
        textView.setText(this.priceText);
        textView = (TextView) this.findViewById(R.id.tone_right_content);
        textView.setText(this.rightsText);

    }

    private void parseToneInfo(String result) {
        // Expects at least five lines, each "label：value" with a full-width colon; the value is
        // what follows the first colon. With no colon, indexOf gives -1 and the whole line is
        // kept. With fewer lines, the array index throws, the catch logs it, and the fields
        // already set are kept.
        if (result != null) {
            AppLogger.d(TAG, "mTotalString = " + result);
            try {
                String[] strs = result.split("\n");
                for (int i = 0; i < strs.length; i++) {
                    Log.d(TAG, "strs " + i + " = " + strs[i]);
                }
                this.songName = strs[0].substring(strs[0].indexOf("：") + 1);
                this.singerName = strs[1].substring(strs[1].indexOf("：") + 1);
                this.priceText = strs[2].substring(strs[2].indexOf("：") + 1);
                this.provinceName = strs[3].substring(strs[3].indexOf("：") + 1);
                this.rightsText = strs[4].substring(strs[4].indexOf("：") + 1);
            } catch (Exception e) {
                AppLogger.d(TAG, e.toString());
            }
        }
    }

    /*
     * 初始化购买彩铃请求器
     */
    private void initBuyRequester() {
        // The callback wraps this activity, so the results reach the handler and state methods
        // through the static accessors.
        this.buyRequester = new ToneBuyRequestHelper(this.getApplicationContext(),
                new ToneBuyCallbackImpl(this));
    }

    /*
     * 请求购买
     */
    private boolean requestBuy(int type, String command) {
        // Set before the send, so it stays true even when sendRequest returns false.
        this.purchased = true;
        return this.buyRequester.sendRequest(type, MusicManager.getMusicUrl(), command);
    }

    private void fillDemoInfoViews() {
        TextView textView = (TextView) this.findViewById(R.id.tone_name_content);
        textView.setText(this.getString(R.string.music_cmccdemo_songname));
        textView = (TextView) this.findViewById(R.id.tone_singer_content);
        textView.setText(this.getString(R.string.music_cmccdemo_singer));
        textView = (TextView) this.findViewById(R.id.tone_province_content);
        textView.setText(this.getString(R.string.music_cmccdemo_province));
        textView = (TextView) this.findViewById(R.id.tone_price_content);
        textView.setText(this.getString(R.string.music_cmccdemo_price));
        textView = (TextView) this.findViewById(R.id.tone_right_content);
        textView.setText(this.getString(R.string.music_cmccdemo_right));
    }

    /**
     * Loading and purchased states disable the button. Only the confirm state enables it again.
     */
    // Accessors for ToneBuyHandler and ToneBuyCallbackImpl.
    public static void showConfirmFor(ToneBuyActivity activity) {
        activity.showConfirmState();
    }

    public static void showPurchasedFor(ToneBuyActivity activity) {
        activity.showPurchasedState();
    }

    public static void setPurchased(ToneBuyActivity activity, boolean purchased) {
        activity.purchased = purchased;
    }

    public static ToneBuyRequestHelper getBuyRequester(ToneBuyActivity activity) {
        return activity.buyRequester;
    }

    public static LinearLayout getConfirmLayout(ToneBuyActivity activity) {
        return activity.confirmLayout;
    }

    public static TextView getConfirmTextView(ToneBuyActivity activity) {
        return activity.confirmTextView;
    }

    public static Handler getHandler(ToneBuyActivity activity) {
        return activity.handler;
    }

    private void showLoadingState() {
        // Hides nothing else; showConfirmState and showPurchasedState both stop the animation and
        // hide the spinner again.
        this.loadingView.setVisibility(View.VISIBLE);
        MusicManager.startAnimation(rotateAnimation, loadingView);
        confirmLayout.setClickable(false);
        confirmTextView.setText("订购中");
    }

    private void showConfirmState() {
        MusicManager.stopAnimation(rotateAnimation, loadingView);
        loadingView.setVisibility(View.GONE);
        confirmLayout.setClickable(true);
        confirmTextView.setText("确认订购");
    }

    private void showPurchasedState() {
        MusicManager.stopAnimation(rotateAnimation, loadingView);
        loadingView.setVisibility(View.GONE);
        confirmLayout.setClickable(false);
        confirmTextView.setText("已订购");
    }
}
