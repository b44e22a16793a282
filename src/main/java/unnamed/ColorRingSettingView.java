/*
 * Builds and drives the ring-tone switch row on the car-mode settings screen. Clicks post a
 * ToggleColorRingTask or an ErrorViewRetryTask, which call back into toggleColorRing and
 * refreshResult. Those methods flip the stored switch and, when the network is up, send set or
 * cancel requests through CarModeRequestHelper. With no network they save a failed result and show
 * the error row instead. The checkbox, the row background and the error row are all redrawn from
 * three AppSettings flags: the total car-mode switch, the ring switch, and whether setting the
 * ring last succeeded. The view and these flags must be kept in step.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.carmode.CarModeRequestResult;
import com.iflytek.viafly.skin.customView.XLinearLayout;

public class ColorRingSettingView implements View.OnClickListener
{
    private Context context;

    private View rootView;

    private View promptView;

    private ImageView divider;

    private LinearLayout errorView;

    private CheckBox checkBox;

    private TextView summaryView, tipsView, titleView;

    private XLinearLayout baseLayout, checkLayout;

    /**
     * Rotation from 0 to 360 degrees about the view's own centre.
     */
    private Animation rotateAnimation;

    /**
     * Both layouts are inflated at once; callers reach them through getRootView and getPromptView.
     */
    public ColorRingSettingView(Context c)
    {
        context = c;
        initViews();
        initPromptView();
    }

    private void initViews()
    {
        rootView = LayoutInflater.from(context).inflate(
                R.layout.viafly_carmode_setting_openring, null);
        baseLayout = (XLinearLayout) rootView
                .findViewById(R.id.xpreference_base_layout);
        checkLayout = (XLinearLayout) rootView
                .findViewById(R.id.colorring_check_layout);
        checkLayout.setOnClickListener(this);
        checkBox = (CheckBox) rootView.findViewById(R.id.colorring_checkbox);
        divider = (ImageView) rootView
                .findViewById(R.id.carmode_colorring_divider);
        errorView = (LinearLayout) rootView
                .findViewById(R.id.carmode_colorring_errorview);
        errorView.setOnClickListener(this);
        tipsView = (TextView) rootView.findViewById(R.id.carmode_ringresult_tips);
        // This needs checkBox to be looked up first, so it must stay after that findViewById. The
        // box starts from the stored ring switch.
        setCheckBoxChecked((AppSettings.getInstance()
                        .getBoolean("com.iflytek.viaflyIFLY_CARMODE_COLORRING_SWITCH")));
        titleView = (TextView) rootView
                .findViewById(R.id.carmode_colorring_title);
        summaryView = (TextView) rootView
                .findViewById(R.id.carmode_colorring_summary);
        rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
    }

    private void initPromptView()
    {
        promptView = LayoutInflater.from(context).inflate(
                R.layout.viafly_carmode_setting_prompt, null);
    }

    /**
     * While CarModeRequestHelper reports a request in flight, this only shows a toast, so a second
     * toggle cannot overlap the first. Otherwise the checkbox is flipped and the ring switch is
     * saved before any request is made.
     */
    final void toggleColorRing()
    {
        if (CarModeRequestHelper.getInstance(context).isRequesting())
        {
            Toast.makeText(context,
                    context.getString(R.string.car_mode_changecarmode_tips),
                    Toast.LENGTH_SHORT).show();
        }
        else if (checkBox.isChecked())
        {
            checkBox.setChecked(false);
            AppSettings.getInstance().putBoolean(
            		"com.iflytek.viaflyIFLY_CARMODE_COLORRING_SWITCH", false);
            // Turning off with network: a cancel request (16) is sent only if setting the ring had
            // succeeded. If it never succeeded there is nothing to cancel, so the notification and
            // the stored failure are cleared instead.
            if (MusicManager.isNetworkAvailable(context))
            {
                if (AppSettings
                        .getInstance()
                        .getBoolean(
                        		"com.iflytek.viaflyIFLY_CARMODE_SETTINGRING_SUCCESS"))
                {
                    CarModeRequestHelper.getInstance(context)
                            .sendCarModeRequest(16);
                }
                else
                {
                    CarModeRequestHelper.getInstance(context)
                            .cancelNotification();
                    CarModeRequestHelper.getInstance(context)
                            .saveFailResult((CarModeRequestResult) null);
                }
                refreshBackground();
            }
            else
            {
                // Turning off without network after a successful set: the cancel-success flag is
                // cleared and a notification and the error row are shown. A failed result with
                // code "801702" and type 16 is stored so refreshResult can replay it.
                if (AppSettings
                        .getInstance()
                        .getBoolean(
                        		"com.iflytek.viaflyIFLY_CARMODE_SETTINGRING_SUCCESS"))
                {
                    AppSettings
                            .getInstance()
                            .putBoolean(
                            		"com.iflytek.viaflyIFLY_CARMODE_CANCELRING_SUCCESS",
                                    false);
                    CarModeRequestHelper.getInstance(context)
                            .showNotification(
                                    context.getString(R.string.carmode_colorring_cancel_error_notice));
                    showErrorView(context
                            .getString(R.string.carmode_colorring_cancel_neterror));
                    CarModeRequestHelper.getInstance(context)
                            .saveFailResult(
                                    new CarModeRequestResult(
                                            "801702",
                                            "", 16));
                }
                else
                {
                    // With no network and no earlier successful set, only local state is cleared.
                    CarModeRequestHelper.getInstance(context)
                            .cancelNotification();
                    refreshBackground();
                    CarModeRequestHelper.getInstance(context)
                            .saveFailResult((CarModeRequestResult) null);
                }
            }
        }
        else
        {
            checkBox.setChecked(true);
            AppSettings.getInstance().putBoolean(
            		"com.iflytek.viaflyIFLY_CARMODE_COLORRING_SWITCH", true);
            // Turning on with network: the background is refreshed first to hide any old error
            // row, then set request 17 is sent with an empty argument.
            if (MusicManager.isNetworkAvailable(context))
            {
                refreshBackground();
                CarModeRequestHelper.getInstance(context)
                        .sendSetRingRequest(17,
                                "");
            }
            else
            {
                // Turning on without network marks the set as not succeeded and stores a type 17
                // failure, so a later tap on the error row replays it.
                CarModeRequestHelper.getInstance(context).showNotification(
                        context.getString(R.string.carmode_colorring_setting_error_notice));
                showErrorView(context
                        .getString(R.string.carmode_colorring_setting_neterror));
                AppSettings
                        .getInstance()
                        .putBoolean(
                                "com.iflytek.viaflyIFLY_CARMODE_SETTINGRING_SUCCESS",
                                false);
                CarModeRequestHelper.getInstance(context).saveFailResult(
                        new CarModeRequestResult("801702",
                                "", 17));
            }
        }
    }

    /**
     * Replays the failure that toggleColorRing saved. Stored types 14, 15 and 17 resend set
     * request 17, and type 16 resends cancel request 16; any other type only refreshes the
     * background. With no stored result, or no network, nothing is sent and the error row is left
     * as it is.
     */
    final void refreshResult()
    {
        CarModeRequestResult result = CarModeRequestHelper.loadFailResult();
        if (result == null)
        {
            AppLogger.logDebug(TAG, "result == null");
            return;
        }
        else
        {
            if (!MusicManager.isNetworkAvailable(context))
            {
                Toast.makeText(context, "网络未打开，请检查网络设置",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            else
            {
                if (result.getRequestType() == 17
                        || result
                                .getRequestType() == 14
                        || result
                                .getRequestType() == 15)
                {
                    CarModeRequestHelper.getInstance(context)
                            .sendSetRingRequest(17,
                                    "");
                }
                else if (result.getRequestType() == 16)
                {
                    CarModeRequestHelper.getInstance(context)
                            .sendCarModeRequest(16);
                }
                refreshBackground();
            }
        }
    }

    public View getRootView()
    {
        return rootView;
    }

    public void setTitleColor(int color)
    {
        if (titleView != null)
        {
            titleView.setTextColor(color);
        }
    }

    public void setCheckLayoutBackground(String pic)
    {
        checkLayout.setCustomBackgound(pic, 0);
    }

    public void setCheckBoxChecked(boolean checked)
    {
        checkBox.setChecked(checked);
    }

    public View getPromptView()
    {
        return promptView;
    }

    public void setSummaryColor(int color)
    {
        if (summaryView != null)
        {
            summaryView.setTextColor(color);
        }
    }

    /**
     * Shows the error row and divider with the given text and switches the check row to its
     * middle-item backgrounds; refreshBackground reverses this with the bottom-item ones. While
     * the total switch is off, the checkbox is forced unchecked whatever the ring switch says.
     */
    public void showErrorView(String text)
    {
        AppLogger.logDebug(TAG, "showErrorView");
        errorView.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        tipsView.setText(text);
        if (AppSettings.getInstance().getBoolean(
        		"com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH"))
        {
            checkLayout
                    .setCustomBackgound(
                            "statelist.setting_list_item_middle_states",
                            0);
            setCheckBoxChecked((AppSettings.getInstance()
                            .getBoolean("com.iflytek.viaflyIFLY_CARMODE_COLORRING_SWITCH")));
        }
        else
        {
            setCheckBoxChecked(false);
            checkLayout.setCustomBackgound(
                    "image.setting_bg_mid_normal", 0);
        }
    }

    public void setCheckBoxEnabled(boolean enabled)
    {
        checkBox.setEnabled(enabled);
    }

    /**
     * Hides the error row and divider. With the total switch on, the checkbox mirrors the stored
     * ring switch over a state-list background. With it off, the box is forced off over a static
     * background.
     */
    public void refreshBackground()
    {
        errorView.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        if (AppSettings.getInstance().getBoolean(
        		"com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH"))
        {
            setCheckBoxChecked((AppSettings.getInstance()
                            .getBoolean("com.iflytek.viaflyIFLY_CARMODE_COLORRING_SWITCH")));
            checkLayout
                    .setCustomBackgound(
                            "statelist.setting_list_item_bottom_states",
                            0);
        }
        else
        {
            setCheckBoxChecked(false);
            checkLayout.setCustomBackgound(
                            "image.setting_bg_bottom_normal", 
                            0);
        }
    }

    private final static String TAG = "Via_CarModeSettingOpenRingView";

    /**
     * Taps on the check row do nothing while the total switch is off. Both actions are posted to
     * the clicked view's queue instead of run inline, so they execute after the current click
     * handling returns.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.colorring_check_layout:
            {
                AppLogger.logDebug(TAG, "onclick colorring_check_layout");
                if (AppSettings.getInstance().getBoolean(
                		"com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH"))
                {
                    checkLayout.post(new ToggleColorRingTask(this));
                }
                break;
            }
            case R.id.carmode_colorring_errorview:
            {
                AppLogger.logDebug(TAG, "onclick carmode_colorring_errorview");
                errorView.post(new ErrorViewRetryTask(this));
                break;
            }
            default:
                break;
        }
    }
}
