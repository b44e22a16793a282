/*
 * Parses LRC-style lyric text into a map from time in milliseconds to lyric line, then returns a
 * window of lines around a playback time. parse first reads an optional offset tag and adds it to
 * every time. Each line's leading run of bracketed timestamps is split, so one lyric can be stored
 * under several times. getLines walks the sorted times, collects the lines already reached and
 * then the upcoming ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LrcParser {
    /**
     * Integer millisecond keys kept in ascending order by the TreeMap; a repeated time overwrites
     * the earlier lyric.
     */
    private SortedMap lines;

    public static LrcParser parse(String lrc) {
        Matcher m = Pattern.compile(
                "\\[offset:(-?\\d+?)\\]", Pattern.CASE_INSENSITIVE)
                .matcher(lrc);

        int offset = m.find() ? Integer.valueOf(m.group(1)) : 0;

        LrcParser parser = new LrcParser();

        m = Pattern.compile(
                "((\\[(\\d+)?:(\\d+)?(\\.(\\d+)?)?\\])+)(.*)?[\\r\\n]?")
                .matcher(lrc);

        Pattern times = Pattern.compile("\\[(\\d+)?:(\\d+)?(\\.(\\d+)?)?\\]");

        while (m.find()) {
            String timestamps = m.group(1);
            String lyric = m.group(7);

            Matcher timesMatcher = times.matcher(timestamps);

            int minute;
            int second;
            int milisecond;

            while (timesMatcher.find()) {
                minute = Integer.valueOf(timesMatcher.group(1));
                second = Integer.valueOf(timesMatcher.group(2));

                String msText = timesMatcher.group(4);

                if (msText != null) {
                    milisecond = Integer.valueOf(msText);
                    // A two-digit fraction counts hundredths, so "[01:02.50]" gives 50 * 10 = 500
                    // ms and a time of 60000 + 2000 + 500 = 62500 plus the offset; a fraction of
                    // any other length is used as it stands.
                    if (msText.length() == 2) milisecond *= 10;
                } else {
                    milisecond = 0;
                }

                int time = minute * 60 * 1000 + second * 1000 + milisecond + offset;
                parser.lines.put(time, lyric);
            }
        }

        return parser;
    }

    public LrcParser() {
        this.lines = new TreeMap();
    }

    /**
     * Returns the lines up to the given time (padded with blanks in front),
     * followed by up to displayLineCount upcoming lines, or null if no lyrics.
     */
    public List getLines(int millisecond, int displayLineCount) {
        if (lines.size() > 0) {
            int lineCount = displayLineCount < 0 ? 0 : displayLineCount;

            List items = new ArrayList();

            // The list starts with lineCount + 1 blanks, so the part holding the lines already
            // reached keeps a fixed length even before the first timestamp.
            for (int i = 0; i < lineCount + 1; i++) {
                items.add("");
            }

            Iterator it = lines.keySet().iterator();

            while (it.hasNext()) {
                Integer currentTime = (Integer) it.next();

                if (millisecond >= currentTime) {
                    items.add(lines.get(currentTime));

                    // Only the newest lineCount + 1 reached lines are kept, which means the
                    // current line and those just before it; the oldest is dropped from the front.
                    while (items.size() > lineCount + 1) {
                        items.remove(0);
                    }
                } else {
                    // The first future line takes one of the lineCount upcoming slots, and the
                    // loop stops because every later key is later still.
                    if (lineCount > 0) {
                        items.add(lines.get(currentTime));

                        --lineCount;
                    }

                    break;
                }
            }

            // The iterator is already past the first future key, so the remaining slots take the
            // following lines and are padded with blanks at the end. Example: lineCount 2, five
            // lines, and a time between the third and fourth gives [l1, l2, l3, l4, l5], always 2
            // * lineCount + 1 entries.
            for (int i = 0; i < lineCount; i++) {
                if (!it.hasNext()) {
                    items.add("");
                } else {
                    items.add(lines.get(it.next()));
                }
            }

            return items;
        }

        return null;
    }
}
