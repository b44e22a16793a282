package unnamed;

import com.iflytek.viafly.R;

/**
 * The theme attributes that the skin views read from their layout. The views read the values by
 * position: 0 background, 1 src, 2 text style, 3 compound drawable, 4 divider, 5 selector,
 * 6 cache color hint, 7 color array, 8 cycle drawable, 9 frame duration, 10 frame count,
 * 12-14 empty/full/half drawables, 15 star count, 16 step size, 17 rating, 18 button drawable,
 * 19 lyric highlight color.
 */
public class SkinStyleable {
    public static final int[] ATTRS = R.styleable.SkinStyleable;
}
