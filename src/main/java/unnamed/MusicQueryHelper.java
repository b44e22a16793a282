/*
 * Searches the device's external audio media store for songs by title, artist or both. A value
 * matches when it appears, ignoring case, inside the title, artist or file path column. query
 * builds a bit mask from the non-empty inputs and normalizes them. It then picks a selection
 * string and arguments for that mask and returns the resolver's cursor, sorted by title key. It
 * returns null when the context is null, when neither input is given, or when the query throws.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.iflytek.yd.util.log.Logging;

public class MusicQueryHelper {

    private final String[] PROJECTION = new String[] {
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.AudioColumns.ARTIST,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.AudioColumns.DURATION
    };

    /**
     * Bit flags OR-ed into mode: a title sets 0x10 and an artist sets 0x01, so both together equal
     * MODE_ARTIST_AND_TITLE and one switch case matches the pair.
     */
    private final int MODE_TITLE = 0x10;
    private final int MODE_ARTIST = 0x01;
    private final int MODE_ARTIST_AND_TITLE = 0x11;

    private static final CharSequence PIPE = "|";
    private static final CharSequence SEMICOLON = ";";

    public Cursor query(Context context, String title, String artist) {
        Cursor cursor = null;
        if (context != null ) {
            String sql = null;
            String[] args = null;
            // Stays 0 when both inputs are null or empty; that reaches the default branch, which
            // returns null.
            int mode = 0x00;
            if (title != null && title.length() > 0) {
                mode |= MODE_TITLE;
                title = title.toLowerCase();
                // A semicolon becomes the LIKE wildcard, so "a;b" matches "a", then any text, then
                // "b".
                if (title.contains(SEMICOLON))
                    title = title.replace(SEMICOLON, "%");
            }
            if (artist != null && artist.length() > 0) {
                mode |= MODE_ARTIST;
                artist = artist.toLowerCase();
                if (artist.contains(SEMICOLON))
                    artist = artist.replace(SEMICOLON, "%");
                if (artist.contains(PIPE)) {
                    // Keeps only the text before the first pipe, so artist "x|y" becomes "x".
                    artist = artist.split("[|]")[0];
                }
            }

            switch (mode) {
                case MODE_TITLE:
                    sql = "LOWER(title) LIKE ? OR LOWER(_data ) LIKE ? ";
                    args = new String[] { "%" + title + "%", "%" + title + "%" };
                    // Unlike the artist, the title keeps its pipes, so "a|b" is tried as two
                    // alternatives; text after a second pipe is ignored.
                    if (title.contains(PIPE)) {
                        String[] titles = title.split("[|]");
                        // A split that yields one element, such as "a|", keeps the single-title
                        // query built above.
                        if (titles.length > 1) {
                            sql = "       LOWER(title) LIKE ?  OR LOWER(_data ) LIKE ?  OR LOWER(title) LIKE ?  OR LOWER(_data ) LIKE ? ";
                            args = new String[] { "%" + titles[0] + "%", "%" + titles[0] + "%",
                                    "%" + titles[1] + "%", "%" + titles[1] + "%" };
                        }
                    }
                    break;
                case MODE_ARTIST:
                    sql = "LOWER(artist) LIKE ? OR LOWER(_data ) LIKE ? ";
                    args = new String[] { "%" + artist + "%", "%" + artist + "%" };
                    break;
                case MODE_ARTIST_AND_TITLE:
                    // The path pattern needs the artist text before the title text: artist "x" and
                    // title "y" give "%x%y%".
                    sql = "(LOWER(artist) LIKE ? AND LOWER(title) LIKE ?)  OR LOWER(_data) LIKE ? ";
                    args = new String[] { "%" + artist + "%", "%" + title + "%",
                            "%" + artist + "%" + title + "%", };
                    if (title.contains(PIPE)) {
                        String[] c = title.split("[|]");
                        // With two title alternatives, the artist must match and either title may
                        // match; the path is tried as the artist followed by each title.
                        if (c != null && c.length > 1) {
                            sql = "(LOWER(artist) LIKE ? AND ( LOWER(title) LIKE ?  OR LOWER(title) LIKE ? ) ) OR LOWER(_data) LIKE ?  OR LOWER(_data) LIKE ? ";
                            args = new String[] { "%" + artist + "%", "%" + c[0] + "%",
                                    "%" + c[1] + "%", "%" + artist + "%" + c[0] + "%",
                                    "%" + artist + "%" + c[1] + "%" };
                        }
                    }
                    break;
                default:
                    // cursor is still null here, so callers get null.
                    return cursor;
            }

            Logging.d("WoMusicQueryHelper", "sql=" + sql);
            try {
                // A failing query is logged and leaves cursor null; a returned cursor is not
                // closed here, so the caller must close it.
                cursor = context.getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        PROJECTION, sql,
                        args, MediaStore.Audio.Media.TITLE_KEY);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        return cursor;
    }
}
