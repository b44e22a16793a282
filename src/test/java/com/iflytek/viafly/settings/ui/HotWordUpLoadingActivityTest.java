/*
 * Reaches the hot-word upload screen from the other-settings list, types a word, presses upload
 * and waits for the screen to finish. The word is then expected in hotwords.txt under
 * StoragePaths.viaflyDir, and StoragePaths.hotwordsFile must name that same file.
 */
package com.iflytek.viafly.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.iflytek.viafly.R;
import com.iflytek.yd.util.system.FileManager;

import unnamed.StoragePaths;

/** 其他设置 › 热词上传: an uploaded word is kept in the hot-word file under the ViaFly folder. */
@RunWith(RobolectricTestRunner.class)
public class HotWordUpLoadingActivityTest {

    @BeforeClass
    public static void noOutsideServer() {
        // Points the server base at a loopback port before the test runs.
        System.setProperty("viafly.server", "http://127.0.0.1:9");
    }

    @Test
    public void uploadedWordIsSavedUnderViaFlyFolder() throws Exception {
        OtherSubSettingActivity settings = Robolectric.buildActivity(OtherSubSettingActivity.class).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.xpreference_activity_list);
        // Row 4 of the settings list is expected to open the hot-word upload screen.
        list.performItemClick(null, 4, 4);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(HotWordUpLoadingActivity.class.getName(), next.getComponent().getClassName());
        HotWordUpLoadingActivity screen = Robolectric.buildActivity(HotWordUpLoadingActivity.class, next).setup().get();

        ((EditText) screen.findViewById(R.id.hotword_edit)).setText("讯飞");
        screen.findViewById(R.id.hotword_upload_button).performClick();
        // the upload runs on the recognizer's worker thread
        for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
            // Polls up to 300 rounds of 10 ms, about 3 s, idling the main looper so the worker's
            // result is handled, until the screen finishes.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        File saved = new File(StoragePaths.viaflyDir, "hotwords.txt");
        assertEquals(saved.getPath(), new File(StoragePaths.hotwordsFile).getPath());
        // The file holds the word followed by one newline.
        assertEquals("讯飞\n", FileManager.readString(saved.getPath()));
    }
}
