/*
 * The tests run LocalSearchThread over a temporary folder and read the engine's outcome from one
 * queue. The listener puts either the song list or the error code into it. Each test points the
 * static LocalSearchCache.SCAN_DIR at its folder and sets the external storage state. The @After
 * method resets that static state and closes the cache, so no test sees another's folder or cached
 * songs.
 */
package com.iflytek.localsearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.iflytek.womusicplugin.imp.SongItem;

/**
 * Local music search: the music files under the chosen folder become songs, which are kept for
 * the next start; a card that isn't there is reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalSearchEngineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Both listener callbacks feed this queue, so a test takes whichever comes first. Its capacity
     * is two, and add throws once it is full.
     */
    private final BlockingQueue<Object> outcome = new ArrayBlockingQueue<Object>(2);
    private final Context context = RuntimeEnvironment.getApplication();
    private LocalSearchEngine engine;

    @Before
    public void setUp() {
        engine = new LocalSearchEngine();
        engine.setContext(context);
        engine.setLocalSearchListener(new LocalSearchListener() {
            public void searchComplete(ArrayList<SongItem> list) {
                outcome.add(list);
            }

            public void searchError(int errorCode) {
                outcome.add(errorCode);
            }
        });
    }

    @After
    public void forgetFolder() {
        LocalSearchCache.SCAN_DIR = "";
        LocalSearchCache.close();
    }

    /**
     * mkdirs creates nested folders such as a/b, and closing the new stream at once leaves an
     * empty file with that name.
     */
    private void touch(String path) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
    }

    /**
     * Each song becomes "title=file name" in a sorted set, so the order of the scan does not
     * matter.
     */
    private static TreeSet<String> titles(List<SongItem> songs) {
        TreeSet<String> titles = new TreeSet<String>();
        for (SongItem song : songs) {
            titles.add(song.getTitle() + "=" + new File(song.getUrl()).getName());
        }
        return titles;
    }

    @Test
    public void musicFilesBecomeSongsKeptForNextTime() throws Exception {
        // The files cover a nested folder, an upper-case extension and a second format, while
        // notes.txt must be left out. For example, TWO.MP3 must yield the title TWO with its case
        // kept.
        touch("a/one.mp3");
        touch("a/b/TWO.MP3");
        touch("three.aac");
        touch("notes.txt");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocalSearchCache.SCAN_DIR = folder.getRoot().getAbsolutePath();

        new LocalSearchThread(engine, LocalSearchType.LOCALSEARCH_ALLSONG).start();
        @SuppressWarnings("unchecked")
        List<SongItem> songs = (List<SongItem>) outcome.poll(20, TimeUnit.SECONDS);
        TreeSet<String> expected = new TreeSet<String>(java.util.Arrays.asList("one=one.mp3", "TWO=TWO.MP3", "three=three.aac"));
        assertEquals(expected, titles(songs));

        // Closing the cache first means the second check reads the songs back from what was
        // stored, not from memory.
        LocalSearchCache.close();
        assertEquals(expected, titles(LocalSearchCache.getInstance().loadSongItemFormLocal(context)));
    }

    @Test
    public void missingCardIsReported() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        new LocalSearchThread(engine, LocalSearchType.LOCALSEARCH_ALLSONG).start();
        Object error = null;
        // Between short polls the loop idles the main looper, so a callback posted there still
        // runs. After 20 s it stops and the assertion sees null.
        for (long end = System.currentTimeMillis() + 20000; error == null && System.currentTimeMillis() < end;) {
            shadowOf(Looper.getMainLooper()).idle();
            error = outcome.poll(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(LocalSearch.LocalSearchError.ERROR_SDCARD_REMOVED, error);
    }
}
