/*
 * Two tests of the download feature. The first writes an empty file and a finished download record
 * to the task database, opens the list activity with the finish action, taps the single row, and
 * checks the intent that views the file as audio. The second clears two singletons through the
 * Singletons helper and posts a finish notification for a stored record. It then deletes the
 * record, cancels the notification, and checks that the notification is gone. The singletons are
 * cleared again at the end so that later tests build their own.
 */
package com.iflytek.viafly.download.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.iflytek.viafly.R;
import com.iflytek.yd.download.DownloadInfo;
import com.iflytek.yd.download.DownloadTaskDatabase;

import unnamed.DownloadController;
import unnamed.DownloadManager;
import unnamed.DownloadNotificationManager;
import unnamed.Singletons;

/**
 * The download list, opened on its finished tab (as the finish notification opens it), lists a
 * downloaded song, and tapping it hands the file to a music player.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadListActivityTest {

    @Test
    public void finishedSongIsListedAndOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file only has to exist; its content is not checked.
        File song = new File(app.getExternalCacheDir(), "月亮_歌手_全曲.mp3");
        new FileOutputStream(song).close();
        DownloadInfo info = new DownloadInfo();
        info.setUrl("http://127.0.0.1/42.mp3");
        info.setTitle(song.getName());
        info.setType(5);
        info.setStatus(3);
        info.setFilePath(song.getAbsolutePath());
        DownloadTaskDatabase database = new DownloadTaskDatabase(app);
        // The record is written and the database closed before the activity opens, so the activity
        // reads it from storage.
        database.insert(info);
        database.close();

        DownloadListActivity activity = Robolectric.buildActivity(DownloadListActivity.class,
                new Intent("com.iflytek.viafly.ACTION_SOWNLOAD_FINISH")).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.download_listview);
        assertEquals(1, list.getAdapter().getCount());
        // performItemClick accepts a null view here; position 0 is the only row.
        list.performItemClick(null, 0, 0);

        // Read from the activity's shadow, since the activity itself starts the player.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(song), play.getData());
        assertEquals("audio/*", play.getType());
    }

    /** Deleting the one finished download takes its "下载成功 , 点击查看" notification away. */
    @Test
    public void deletedFinishedDownloadLeavesNoFinishedNotification() {
        Application app = RuntimeEnvironment.getApplication();
        // Drops the instances cached in these static fields, so the controller and manager are
        // built anew on this test's application.
        Singletons.drop(DownloadController.class, "s_controller");
        Singletons.drop(DownloadManager.class, "instance");
        // Builds the controller on the fresh application before any notification is posted.
        DownloadController.getInstance(app);
        DownloadInfo info = new DownloadInfo();
        info.setUrl("http://127.0.0.1/7.mp3");
        info.setTitle("7.mp3");
        info.setType(5);
        info.setStatus(3);
        info.setVisibility(true);
        DownloadTaskDatabase database = new DownloadTaskDatabase(app);
        // The id returned by insert is kept on the info, since cancelNotification below is called
        // with that id.
        info.setId(database.insert(info));

        DownloadNotificationManager notifications = new DownloadNotificationManager(app);
        notifications.updateNotification(info);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The test expects the notification under the manager's simple class name as tag and id
        // 1010, both before and after cancelling.
        String tag = DownloadNotificationManager.class.getSimpleName();
        assertNotNull(shadowOf(manager).getNotification(tag, 1010));

        // as the download service deletes a task: the record first, then its notification
        database.delete(info.getId());
        database.close();
        notifications.cancelNotification(info.getId());
        assertNull(shadowOf(manager).getNotification(tag, 1010));
        // Drops the singletons again so the next test does not get this test's instances.
        Singletons.drop(DownloadController.class, "s_controller");
        Singletons.drop(DownloadManager.class, "instance");
    }
}
