/*
 * Tests the radio-choice screen for how SMS is read out. setUp prepares the settings store and the
 * default skin in the same order as the app's start. open() builds a new activity on each call,
 * and checked() returns the one ticked row. The test checks the default row, taps another row, and
 * confirms that both the store and a reopened screen agree with it.
 */
package com.iflytek.viafly.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.widget.CompoundButton;
import android.widget.ListView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.entities.ThemeConstants;

import unnamed.AppSettings;
import unnamed.PreferenceLayoutItem;

/**
 * The SMS read-out setting screen shows the saved choice, and a tapped choice is saved and shown
 * when the screen opens again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmsPatternSettingActivityTest {

    @Before
    public void setUp() {
        // as ViaFlyApp and its ThemeLoader do at start: settings, then the default skin
        AppSettings.getInstance().initialize(RuntimeEnvironment.getApplication());
        // A false result here fails setup before any screen is built, so skin loading problems are
        // not mistaken for screen faults.
        assertTrue(ThemeManager.getInstance().setThemePath("skin/" + ThemeConstants.getDefaultThemeDir(), 1,
                RuntimeEnvironment.getApplication()));
    }

    private static ListView open() {
        SmsPatternSettingActivity screen = Robolectric.buildActivity(SmsPatternSettingActivity.class).setup().get();
        return (ListView) screen.findViewById(R.id.xpreference_activity_list);
    }

    /**
     * Returns -1 when no row is ticked; a second ticked row fails the inner assertion.
     */
    private static int checked(ListView list) {
        int found = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            PreferenceLayoutItem item = (PreferenceLayoutItem) list.getItemAtPosition(i);
            // Each row is a PreferenceLayoutItem whose itemView holds the radio button.
            CompoundButton button = (CompoundButton) item.itemView.findViewById(R.id.xpreference_radiobutton_radiobutton);
            if (button.isChecked()) {
                assertEquals("one choice only", -1, found);
                found = i;
            }
        }
        return found;
    }

    @Test
    public void tappedChoiceIsSavedAndShownAgain() {
        ListView list = open();
        // Six choices, with index 3 ticked by default.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(3, checked(list));

        list.performItemClick(null, 1, 1);
        assertEquals(1, checked(list));
        // The stored value is the tapped row's position.
        assertEquals(1, AppSettings.getInstance().getInt("com.iflytek.viaflyIFLY_NOTIFY_SMS_PATTERN"));

        // A freshly built screen must tick the stored row.
        assertEquals(1, checked(open()));
    }
}
