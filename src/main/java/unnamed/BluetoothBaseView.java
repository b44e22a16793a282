/*
 * Builds the shared frame of the Bluetooth test screens: a header with title, summary, step image,
 * app icon and close button, plus a body that subclasses fill. The constructor inflates the layout
 * and looks up the widgets. It then calls the four hooks in a fixed order and finally wires the
 * close button to finish the activity.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XImageView;

public abstract class BluetoothBaseView {
    protected RelativeLayout headLayout;

    private TextView titleView;

    private TextView summaryView;

    protected XImageView stepView;

    private ImageView closeButton;

    protected LinearLayout bodyLayout;

    protected ImageView appIcon;

    protected View rootView;

    protected Context context;

    public BluetoothBaseView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(
                R.layout.viafly_bluetooth_baseview, null);
        closeButton = (ImageView) rootView.findViewById(R.id.bluetooth_close);
        titleView = (TextView) rootView.findViewById(R.id.bluetooth_title);
        summaryView = (TextView) rootView.findViewById(R.id.bluetooth_summary);
        stepView = (XImageView) rootView.findViewById(R.id.bluetooth_step);
        bodyLayout = (LinearLayout) rootView.findViewById(R.id.bluetooth_body);
        headLayout = (RelativeLayout) rootView.findViewById(R.id.bluetooth_head_layout);
        appIcon = (ImageView) rootView.findViewById(R.id.bluetooth_app_icon);

        // These hooks run inside the superclass constructor, before subclass field initializers. A
        // subclass must not rely on its own initialized fields here, and must not give an
        // initializer to any field these hooks assign, or that value is overwritten afterwards.
        initViews();
        initContent();
        initBody();
        initStep();

        closeButton.setOnClickListener(new BackClickListener(this));
    }

    protected abstract void initViews();

    protected void setAppIconVisibility(int visibility) {
        appIcon.setVisibility(visibility);
    }

    protected void setTitle(String title) {
        titleView.setText(title);
    }

    protected abstract void initContent();

    protected void setSummary(String summary) {
        summaryView.setText(summary);
    }

    protected abstract void initBody();

    protected abstract void initStep();

    public View getView() {
        return rootView;
    }
}
