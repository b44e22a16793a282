/*
 * Parses small lyric texts and reads a window of five lines around a playback position: two lines
 * before the current one, the current one and two after, with empty strings where there are none;
 * text with no time stamps gives null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LrcParserTest {

    @Test
    public void showsTheCurrentLineBetweenPastAndComingLines() {
        LrcParser parser = LrcParser.parse("[offset:500]\n[00:01.00]one\n[00:02.50][00:05]two\n[00:03]three\n");
        // offset shifts every time: one 1500, two 3000 and 5500, three 3500
        assertEquals(Arrays.asList("", "one", "two", "three", "two"), parser.getLines(3200, 2));
        // At 0 no line has begun, so the current slot and the two before it are empty, and the
        // first two lines follow.
        assertEquals(Arrays.asList("", "", "", "one", "two"), parser.getLines(0, 2));
    }

    @Test
    public void noLyricsGiveNoLines() {
        assertNull(LrcParser.parse("no timestamps here").getLines(0, 2));
    }
}
