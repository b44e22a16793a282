package unnamed;

import android.graphics.Bitmap;

/**
 * One link in GifDecoder's frame list. It holds a bitmap the size of the logical screen and its
 * display delay in milliseconds; a null next marks the tail.
 */
public class FrameNode {
    public Bitmap image;
    public int delay;
    public FrameNode next=null;

    public FrameNode(Bitmap image, int delay) {
        this.image=image;
        this.delay=delay;
    }
}
