/*
 * Base screen for address-panel pages: its layout goes into BaseActivity's body with the base
 * title hidden and the title bar shown. After each incoming intent it picks the title bar name
 * from mFocus. Subclasses fill the inner body in setBody and read the intent in initIntent;
 * onCreate calls these in that order, and setTitle runs after initIntent, so whatever initIntent
 * puts in mFocus decides the title. A touch below the title bar hides the keyboard and calls
 * onBodyAreaTouched. onDestroy releases the speech proxy and cancels the timer, and helpers show
 * alert dialogs and toasts.
 */
package com.iflytek.viafly.ui.model.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.R;

import java.util.Timer;

import unnamed.AppLogger;
import unnamed.ResultType;
import unnamed.SpeechServiceProxy;
import unnamed.SynthesisListener;

/**
 * Adds no skinning of its own, since setSkin is empty.
 */
public abstract class BaseAddressPanelActivity extends BaseActivity {

    protected boolean mIsSpeechInitOk = false;

    /**
     * Set to true at the start of onDestroy.
     */
    protected boolean mIsFinishFlag = false;
    protected int mLoadProgress = 0;
    protected ViaAsrResult mRecognizerResult;
    /**
     * Released in onDestroy when not null.
     */
    protected SpeechServiceProxy mSpeechServiceUtil;
    /**
     * Hides BaseActivity.mBody: inside this class mBody is the inner layout_body view, while
     * BaseActivity's own methods still use the outer body.
     */
    protected LinearLayout mBody;
    protected SynthesisListener mIRecognitionListener;

    private static final String TAG = "BaseAddressPanelActivity";

    /**
     * Cancelled and cleared in onDestroy when not null.
     */
    protected Timer mTimer = null;

    /**
     * Defaults to "", which matches no type in setTitle and so gives the webpage title.
     */
    public String mFocus = "";

    protected void clearCach() {
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on ACTION_DOWN whose y is more than 50 px below the title bar height; with an
        // 80 px bar, only touches at y > 130 count. The event is dispatched normally either way.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (ev.getY() > getTitleBarView().getHeight() + 50) {
                hideSoftInputKeyboard();
                onBodyAreaTouched();
            }
        }
        return super.dispatchTouchEvent(ev);

    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftInputKeyboard() {
        // Hides the keyboard only when the input method is active and a view has focus, since its
        // window token is needed.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            View focusView = getCurrentFocus();
            if (focusView != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        focusView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }

            AppLogger.d(TAG, "-------------------->> hideInputMethod()|success");
            return;
        }
    }

    /**
     * 初始化数据，如果初始化成功，则返回 true, 如果没有接收到数据或者数据非法，则返回 false
     *
     */
    protected abstract boolean initIntent(Intent intent);

    protected abstract void onBodyAreaTouched();

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // BaseActivity.onCreate must run first so that mTitle and BaseActivity's body exist before
        // the layout is added.
        super.onCreate(savedInstanceState);

        // Goes through BaseActivity.setContentView(int), which adds this layout into the outer
        // body.
        setContentView(R.layout.viafly_browser_base_address);

        // setView must run before setBody so that mBody here points to layout_body.
        setView();
        setBody(mBody);

        // initIntent runs before setTitle so that the mFocus it sets chooses the title.
        initIntent(getIntent());

        setTitle();

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // The flag is raised before the speech proxy is released and the timer is cancelled.
        mIsFinishFlag = true;
        if (null != mSpeechServiceUtil) {
            mSpeechServiceUtil.release();
        }

        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent is parsed and the title recomputed; the body built in onCreate stays as it
        // is.
        initIntent(intent);

        setTitle();
    }

    protected abstract void setBody(ViewGroup container);

    @Override
    protected void setSkin() {
        // do nothing
    }

    // 页面设置
    private void setView() {
        // 设置Title
        mTitle.setVisibility(View.GONE);
        // Found through the window, inside the layout that onCreate added to the outer body.
        mBody = (LinearLayout) findViewById(R.id.layout_body);
        // Makes the inner body's background transparent.
        mBody.setBackgroundResource(R.drawable.transparent);

        setTitleBarVisible(true);
    }

    protected void setTitle() {
        AppLogger.d(TAG, "setTitle() | mFocus=" + mFocus);
        // The webpage title is the fallback for a null mFocus or one that matches no type; the
        // "other" type also maps to it.
        String title = getString(R.string.si_apply_type_webpage);
        if (null != mFocus) {
            if (mFocus.equals(ResultType.website.toString())) {
                title = getString(R.string.si_apply_type_website);
            } else if (mFocus.equals(ResultType.stock.toString())) {
                title = getString(R.string.si_apply_type_stock);
            } else if (mFocus.equals(ResultType.lbs.toString())) {
                title = getString(R.string.si_apply_type_local);
            } else if (mFocus.equals(ResultType.app.toString())) {
                title = getString(R.string.si_apply_type_app);
            } else if (mFocus.equals(ResultType.map.toString())) {
                title = getString(R.string.si_apply_type_map);
            } else if (mFocus.equals(ResultType.other.toString())) {
                title = getString(R.string.si_apply_type_webpage);
            } else if (mFocus.equals(ResultType.restaurant.toString())) {
                title = getString(R.string.si_apply_type_restaurant);
            } else if (mFocus.equals(ResultType.music.toString())) {
                title = getString(R.string.si_apply_type_music);
            } else if (mFocus.equals(ResultType.video.toString())) {
                title = getString(R.string.si_apply_type_video);
            } else if (mFocus.equals(ResultType.cinemas.toString())) {
                title = getString(R.string.si_apply_type_cinemas);
            } else if (mFocus.equals(ResultType.shotcomment.toString())) {
                title = getString(R.string.si_apply_type_shotcomment);
            } else if (mFocus.equals(ResultType.moviecomment.toString())) {
                title = getString(R.string.si_apply_type_moviecomment);
            } else if (mFocus.equals(ResultType.flight.toString())) {
                title = getString(R.string.si_apply_type_flight);
            } else if (mFocus.equals(ResultType.train.toString())) {
                title = getString(R.string.si_apply_type_train);
            } else if (mFocus.equals(ResultType.hotel.toString())) {
                title = getString(R.string.si_apply_type_hotel);
            } else if (mFocus.equals(ResultType.telephone_fee.toString())) {
                title = getString(R.string.si_apply_type_telephone_fee);
            } else if (mFocus.equals(ResultType.lottery.toString())) {
                title = getString(R.string.si_apply_type_lottery);
            } else if (mFocus.equals(ResultType.notice.toString())) {
                title = getString(R.string.si_apply_type_notice);
            } else if (mFocus.equals(ResultType.agreement.toString())) {
                title = getString(R.string.si_apply_type_agreement);
            } else if (mFocus.equals(ResultType.joke.toString())) {
                // The only title that is a literal rather than a string resource.
                title = "笑话";
            } else if (mFocus.equals(ResultType.exemption.toString())) {
                title = getString(R.string.car_mode_prompt_exemption);
            } else if (mFocus.equals(ResultType.newsclient_download.toString())) {
                title = getString(R.string.si_newsclient_download);
            }
        }
        // Sets the title bar name view, not the hidden mTitle.
        setTitleName(title);
    }

    protected void showErrorDialog(String title, String message) {
        AppLogger.d(TAG, "showErrorDialog()|title=" + title
                + ",content=" + message);
        // Skipped once the activity is finishing; the confirm button has no listener, so it just
        // closes the dialog.
        if (!isFinishing()) {
            new android.app.AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.btn_confirm, null)
                    .show();
        }
    }

    protected void showErrorToast(String message) {
        // Null, empty or whitespace-only messages show nothing; "  " trims to length 0.
        if ((null != message) && 0 < message.trim().length()) {

            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

        }
    }

    protected void showNoResultDialog() {
        AppLogger.d(TAG, "showNoResultDialog()");
        // Same finishing guard as showErrorDialog.
        if (!isFinishing()) {
            new android.app.AlertDialog.Builder(this).setTitle(R.string.tip)
                    .setMessage(getResources().getString(R.string.tip_no_result))
                    .setPositiveButton(R.string.btn_confirm, null).show();
        }
    }

}
