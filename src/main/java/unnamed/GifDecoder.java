/*
 * Decodes GIF data on its own thread into a linked list of screen-sized ARGB_4444 bitmaps, one
 * FrameNode per image. run reads from a stream if one is set and otherwise from a byte array.
 * decodeStream checks the header, then readFrames walks the block introducers; each image
 * descriptor picks a color table, LZW-decodes the indices and paints them over earlier content
 * according to the previous frame's disposal, then appends a node. The listener is called after
 * every frame with the running count and once at the end with -1. Appends and nextFrame share the
 * object lock, and the volatile status lets a player thread see when decoding ends.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class GifDecoder extends Thread {

    // 0: decoding, -1: finished, 1: format error, 2: open error
    private volatile int status;
    /**
     * Set from the NETSCAPE2.0 loop sub-block as a little-endian 16-bit value.
     */
    private int loopCount;

    private InputStream inputStream;
    private byte[] rawData;
    public int width;
    public int height;
    private boolean globalColorFlag;
    private int[] globalColorTable;
    private int globalColorSize;
    private int bgIndex;
    private int bgColor;
    private int pixelAspect;
    private boolean localColorTableFlag;
    private int[] localColorTable;
    private int localColorSize;
    /**
     * Points at the local table when the image has one and at the global table otherwise;
     * decodeFrame maps every index through it.
     */
    private int[] activeColorTable;
    private boolean interlaceFlag;
    private boolean transparentFlag;
    private int transparentIndex;
    /**
     * Holds one data sub-block; its length byte caps a sub-block at 255 bytes, so 256 is enough.
     */
    private byte[] block = new byte[256];
    private int blockSize;
    private int delay;
    /**
     * A packed value of 0 is stored as 1, and saveFrameState sets it back to 0 after each frame.
     */
    private int disposalMethod;

    private int frameCount;
    /**
     * The pixels and LZW tables are reused across frames; pixels is enlarged only when a larger
     * frame arrives.
     */
    private byte[] pixels;
    private short[] prefix;
    private byte[] suffix;
    private byte[] pixelStack;
    private FrameNode firstNode;
    private FrameNode currentNode;
    /**
     * Stays false until nextFrame first finds a frame, so callers that run before decoding starts
     * keep getting null.
     */
    private boolean started;

    private Bitmap frameBitmap;
    private int frameX;
    private int frameY;
    private int frameWidth;
    private int frameHeight;

    /**
     * The last* fields describe the previous frame; decodeFrame uses them to apply its disposal
     * before drawing the next image.
     */
    private int lastDisposal;
    private int lastX;
    private int lastY;
    private int lastW;
    private int lastH;
    private int lastBgColor;
    private Bitmap previousFrame;

    private DecodeResultListener listener;

    /**
     * Any non-zero status counts, including -1 for finished, so the read loops also stop after
     * success.
     */
    private boolean hasError() {
        return status != 0;
    }

    private void resetState() {
        status = 0;
        frameCount = 0;
        firstNode = null;
        globalColorTable = null;
        localColorTable = null;
    }

    /**
     * At end of stream this returns -1, as InputStream.read does; only an exception sets the
     * format error.
     */
    private int readByte() {
        int curByte = 0;
        try {
            curByte = inputStream.read();
        } catch (Exception e) {
            status = 1;
        }
        return curByte;
    }

    /**
     * Reads the length byte, then loops because read may return fewer bytes than asked. It returns
     * the byte count actually read; a length of 0 or an end of stream gives 0, and a short block
     * sets status 1.
     */
    private int readBlock() {
        blockSize = readByte();
        int n = 0;
        if (blockSize > 0) {
            try {
                int count = 0;
                while (n < blockSize) {
                    count = inputStream.read(block, n, blockSize - n);
                    if (count == -1)
                        break;
                    n += count;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (n < blockSize) {
                status = 1;
            }
        }
        return n;
    }

    /**
     * Once the stream wraps the array, the field is cleared so the decoder keeps only the stream's
     * reference.
     */
    private int decodeFromBytes() {
        inputStream = new ByteArrayInputStream(rawData);
        rawData = null;
        return decodeStream();
    }

    /**
     * Final status is 2 when there is no stream, 1 after a header or frame error, and -1 on
     * success. Each path reports exactly once to the listener with -1 as the count.
     */
    private int decodeStream() {
        resetState();

        if (inputStream != null) {
            readHeader();
            if (!hasError()) {
                readFrames();
                if (hasError() || frameCount < 0) {
                    status = 1;
                    listener.onDecodeFinished(false, -1);
                } else {
                    status = -1;
                    listener.onDecodeFinished(true, -1);
                }
            } else {
                listener.onDecodeFinished(false, -1);
            }

            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            status = 2;
            listener.onDecodeFinished(false, -1);
        }

        return status;
    }

    /**
     * Fills pixels with frameWidth * frameHeight color indices from variable-width LZW codes
     * packed least-significant bit first across sub-blocks.
     */
    private void decodeLzw() {
        // maximum LZW table size
        final int MaxStackSize = 4096;
        int DataSize;
        int ClearCode;
        int EOICode;
        int AvailableCode;
        int CodeSize;
        int CodeMask;

        int datum;
        int bits;
        int code;
        int count;

        int first;

        int inCode;
        int oldCode = -1;

        int top;
        int bi;
        int pi;

        int npix = frameWidth * frameHeight;

        if ((pixels == null) || (pixels.length < npix)) {
            pixels = new byte[npix];
        }
        if (prefix == null) {
            prefix = new short[MaxStackSize];
        }
        if (suffix == null) {
            suffix = new byte[MaxStackSize];
        }
        if (pixelStack == null) {
            pixelStack = new byte[MaxStackSize + 1];
        }

        // initialization
        DataSize = readByte();
        // Example: DataSize 8 gives ClearCode 256, EOICode 257, first free code 258, CodeSize 9
        // and mask 511; the limit keeps the root codes inside the 4096-entry table.
        if (DataSize < 0 || DataSize > 11) {
            // code size must fit the LZW table
            status = 1;
            return;
        }
        ClearCode = (1 << DataSize);
        EOICode = ClearCode + 1;
        AvailableCode = ClearCode + 2;
        CodeSize = DataSize + 1;
        CodeMask = (1 << CodeSize) - 1;
        // Root codes stand for themselves, with no prefix.
        for (code = 0; code < ClearCode; code++) {
            prefix[code] = 0;
            suffix[code] = (byte) code;
        }

        datum = bits = count = first = top = pi = bi = 0;

        for (int j = 0; j < npix;) {
            // Pop a value off the stack.
            if (top == 0) {
                // Bytes are pulled into datum until it holds at least one full code; a new
                // sub-block is read when the current one is used up.
                if (bits < CodeSize) {
                    if (count == 0) {
                        count = readBlock();
                        if (count <= 0) {
                            break;
                        }
                        bi = 0;
                    }
                    // Each byte lands above the bits already held, matching the LSB-first packing.
                    datum += (((int) block[bi]) & 0xff) << bits;
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                }
                // Get the next code.
                code = datum & CodeMask;
                datum >>= CodeSize;
                bits -= CodeSize;
                // Interpret the code
                if ((code > AvailableCode) || (code == EOICode)) {
                    break;
                }
                if (code == ClearCode) {
                    // Reset decoder.
                    CodeSize = DataSize + 1;
                    CodeMask = (1 << CodeSize) - 1;
                    AvailableCode = ClearCode + 2;
                    oldCode = -1;
                    continue;
                }
                // The first code after a clear is emitted directly and adds no table entry.
                if (oldCode == -1) {
                    pixelStack[top++] = suffix[code];
                    oldCode = code;
                    first = code;
                    continue;
                }
                inCode = code;
                // The code is not in the table yet; its string is the previous string plus that
                // string's first byte, so that byte is pushed and oldCode is decoded.
                if (code == AvailableCode) {
                    pixelStack[top++] = (byte) first;
                    code = oldCode;
                }
                // Walks the prefix chain, pushing suffixes in reverse; popping the stack then
                // yields them in order.
                while (code > ClearCode) {
                    pixelStack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = ((int) suffix[code]) & 0xff;
                // Add a new string to the string table,
                if (AvailableCode >= MaxStackSize) {
                    break;
                }
                pixelStack[top++] = (byte) first;
                prefix[AvailableCode] = (short) oldCode;
                suffix[AvailableCode] = (byte) first;
                AvailableCode++;
                // When the next free code reaches 2^CodeSize, codes widen by one bit. Example:
                // AvailableCode 512 with mask 511 gives mask 1023 and size 10; the 4096 cap keeps
                // codes at most 12 bits.
                if (((AvailableCode & CodeMask) == 0)
                        && (AvailableCode < MaxStackSize)) {
                    CodeSize++;
                    CodeMask += AvailableCode;
                }
                oldCode = inCode;
            }

            // Pop a value off the stack.
            top--;
            pixels[pi++] = pixelStack[top];
            j++;
        }

        // Pixels left over after an early stop get index 0.
        for (int j = pi; j < npix; j++) {
            pixels[j] = 0;
        }
    }

    /**
     * Example: bytes 0x2C then 0x01 give 300. At end of stream both reads are -1 and the result is
     * -1.
     */
    private int readShort() {
        // read 16-bit value, LSB first
        return readByte() | (readByte() << 8);
    }

    /**
     * Reads 3 bytes per color and builds fully opaque ARGB values. The table always has 256 slots,
     * so any byte index is in range, and unused slots stay 0. A short read returns null and sets
     * status 1.
     */
    private int[] readColorTable(int ncolors) {
        int nbytes = 3 * ncolors;
        int[] tab = null;
        byte[] c = new byte[nbytes];
        int n = 0;
        try {
            n = inputStream.read(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (n < nbytes) {
            status = 1;
        } else {
            tab = new int[256]; // max size to avoid bounds checks
            int i = 0;
            int j = 0;
            while (i < ncolors) {
                int r = c[j++] & 0xff;
                int g = c[j++] & 0xff;
                int b = c[j++] & 0xff;
                tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return tab;
    }

    /**
     * Builds a full-screen image. When the previous disposal is above 0, it starts from
     * previousFrame. With disposal 3 and n = frameCount - 2, it takes frame n - 1 when n > 0 and
     * otherwise none. With disposal 2 it clears the previous frame's rectangle to lastBgColor, or
     * to 0 when the current frame has its transparent flag set.
     */
    private void decodeFrame() {
        int[] dest = new int[width * height];

        // fill in starting image contents based on last image's dispose code
        if (lastDisposal > 0) {
            if (lastDisposal == 3) {
                // use image before last
                int n = frameCount - 2;
                if (n > 0) {
                    previousFrame = getFrame(n - 1);
                } else {
                    previousFrame = null;
                }
            }

            if (previousFrame != null) {
                previousFrame.getPixels(dest, 0, width, 0, 0, width, height);
                // copy pixels
                if (lastDisposal == 2) {
                    // fill last image rect area with background color
                    int c = 0;
                    if (!transparentFlag) {
                        c = lastBgColor;
                    }
                    for (int i = 0; i < lastH; i++) {
                        int row = lastY + i;
                        if (row >= height) {
                            break;
                        }
                        int n1 = row * width + lastX;
                        // The right edge is clamped to the screen width so a wide rectangle does
                        // not spill into the next row.
                        int n2 = row * width + Math.min(lastX + lastW, width);
                        for (int j = n1; j < n2; j++) {
                            dest[j] = c;
                        }
                    }
                }
            }
        }

        // copy each source line to the appropriate place in the destination
        int pass = 1;
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < frameHeight; i++) {
            int line = i;
            if (interlaceFlag) {
                if (iline >= frameHeight) {
                    // next interlace pass
                    pass++;
                    switch (pass) {
                        case 2:
                            iline = 4;
                            break;
                        case 3:
                            iline = 2;
                            inc = 4;
                            break;
                        case 4:
                            inc = 2;
                            iline = 1;
                            break;
                    }
                }
                line = iline;
                iline += inc;
            }
            line += frameY;
            if (line < height) {
                int k = line * width;
                int dx = k + frameX; // start of line in dest
                int dlim = dx + frameWidth; // end of dest line
                // Clips the row at the screen's right edge.
                if ((k + width) < dlim) {
                    dlim = k + width; // past dest edge
                }
                int sx = i * frameWidth; // start of line in source
                while (dx < dlim) {
                    // map color and insert in destination
                    int index = ((int) pixels[sx++]) & 0xff;
                    int c = activeColorTable[index];
                    // Opaque table colors are never 0, so only the zeroed transparent slot or an
                    // unused slot leaves the underlying pixel visible.
                    if (c != 0) {
                        dest[dx] = c;
                    }
                    dx++;
                }
            }
        }

        // This replaces the blank bitmap created in readImageDescriptor.
        frameBitmap = Bitmap.createBitmap(dest, width, height,
                Bitmap.Config.ARGB_4444);
    }

    /**
     * Stops at the 0x3B trailer or on error. A stream that ends before the trailer reads -1, falls
     * to default and counts as a format error.
     */
    private void readFrames() {
        boolean done = false;
        while (!(done || hasError())) {
            int code = readByte();
            switch (code) {
                case 0:
                    break;

                case 0x21: // Extension
                    code = readByte();
                    switch (code) {
                        case 0xf9: // graphics control extension
                            readGraphicControl();
                            break;
                        case 0xff: // application extension
                            readBlock();
                            // The application identifier is the first 11 bytes of the first
                            // sub-block.
                            String app = "";
                            for (int i = 0; i < 11; i++) {
                                app += (char) block[i];
                            }
                            if (app.equals("NETSCAPE2.0")) {
                                readNetscapeExt();
                            } else {
                                skipBlock();
                            }
                            break;
                        default:
                            // uninteresting extension
                            skipBlock();
                    }
                    break;

                case 0x2c: // image separator
                    readImageDescriptor();
                    break;

                case 0x3b: // terminator
                    done = true;
                    break;
                default:
                    status = 1;
            }

        }
    }

    /**
     * The disposal method is taken from bits 2 to 4. The delay is converted from hundredths of a
     * second to milliseconds, so 10 becomes 100.
     */
    private void readGraphicControl() {
        int packed;

        /* block size (usually 4 bytes) */
        readByte();

        /* packed fields */
        packed = readByte();
        disposalMethod = (packed & 0x1c) >> 2;
        if (disposalMethod == 0) {
            disposalMethod = 1;
        }
        transparentFlag = (packed & 1) != 0;

        delay = readShort() * 10;

        /* transparent color if given */
        transparentIndex = readByte();

        /* block terminator */
        readByte();
    }

    /**
     * Reads the six signature and version bytes but checks only the GIF prefix. Background color
     * is taken only from a global table, with its index range-checked.
     */
    private void readHeader() {
        String id = "";
        for (int i = 0; i < 6; i++) {
            id += (char) readByte();
        }

        if (!id.startsWith("GIF")) {
            status = 1;
            return;
        }

        readLogicalScreen();
        if (globalColorFlag && !hasError()) {
            globalColorTable = readColorTable(globalColorSize);
            if (globalColorTable != null && bgIndex >= 0 && bgIndex < globalColorTable.length) {
                bgColor = globalColorTable[bgIndex];
            }
        }
    }

    /**
     * The order of steps matters: geometry, color table, LZW data, trailing sub-blocks, then the
     * count, compositing, appending the node, restoring the table, saving state and notifying the
     * listener.
     */
    private void readImageDescriptor() {
        /* image position */
        frameX = readShort();
        frameY = readShort();

        /* image size */
        frameWidth = readShort();
        frameHeight = readShort();

        // A truncated descriptor makes readShort return a negative value, so this check also
        // catches end of stream.
        if (frameX < 0 || frameY < 0 || frameWidth < 0 || frameHeight < 0
                || (long) frameWidth * frameHeight > Integer.MAX_VALUE) {
            status = 1;
            return;
        }

        /* packed fields */
        int packed = readByte();
        localColorTableFlag = (packed & 0x80) != 0; // 1 - local color table
        // flag
        interlaceFlag = (packed & 0x40) != 0; // 2 - interlace flag

        // 2 << n means 2^(n+1) entries: a field of 7 gives 256 and a field of 0 gives 2.
        localColorSize = 2 << (packed & 7); // 3-5 - local color table size

        if (localColorTableFlag) {
            localColorTable = readColorTable(localColorSize);
            activeColorTable = localColorTable;
        } else {
            activeColorTable = globalColorTable;
            if (bgIndex == transparentIndex) {
                bgColor = 0;
            }
        }

        if (activeColorTable == null) {
            status = 1; // no color table defined
        }

        if (hasError()) {
            return;
        }

        // transparentIndex may be -1 after end of stream, hence the range check.
        boolean hasTransparent = transparentFlag && transparentIndex >= 0
                && transparentIndex < activeColorTable.length;
        int save = 0;
        if (hasTransparent) {
            save = activeColorTable[transparentIndex];
            // Zeroing the slot makes decodeFrame skip those pixels; it is restored below because
            // the global table is shared by later frames.
            activeColorTable[transparentIndex] = 0; // set transparent
            // color if
            // specified
        }

        decodeLzw();

        // Skips whatever sub-blocks remain after the image data, up to the terminator.
        skipBlock();

        if (hasError()) {
            return;
        }
        frameCount++;

        frameBitmap = Bitmap
                .createBitmap(width, height, Bitmap.Config.ARGB_4444);

        decodeFrame(); // decode pixel data

        FrameNode p;
        // Holds the same lock as nextFrame while the player reads the list. Each append walks from
        // the head to the tail.
        synchronized (this) {
            if (firstNode == null) {
                firstNode = new FrameNode(frameBitmap, delay);
                currentNode = firstNode;
            } else {
                p = firstNode;
                while (p.next != null) {
                    p = p.next;
                }
                p.next = new FrameNode(frameBitmap, delay);
            }
        }

        if (hasTransparent) {
            activeColorTable[transparentIndex] = save;
        }
        // save current picture info to prepare for a possible next picture
        saveFrameState();
        // Reports the running frame count; decodeStream sends the final result with -1.
        listener.onDecodeFinished(true, frameCount);
    }

    /**
     * Reading continues after a bad size so the stream position stays consistent, but readHeader
     * skips the global table once status is set.
     */
    private void readLogicalScreen() {
        // screen size
        width = readShort();
        height = readShort();

        if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE) {
            status = 1;
        }

        // packed fields
        int packed = readByte();
        globalColorFlag = (packed & 0x80) != 0; // 1 : global color table flag
        // 1-3 : color resolution
        globalColorSize = 2 << (packed & 7); // 3-5 : global color table size
        bgIndex = readByte(); // background color index
        pixelAspect = readByte(); // pixel aspect ratio
    }

    /**
     * Sub-block id 1 carries the loop count little-endian. Example: bytes 1, 5, 0 give 5. Reading
     * goes on until the zero-length terminator or an error.
     */
    private void readNetscapeExt() {
        do {
            readBlock();
            if (block[0] == 1) {
                // loop count sub-block
                int b1 = ((int) block[1]) & 0xff;
                int b2 = ((int) block[2]) & 0xff;
                loopCount = (b2 << 8) | b1;
            }
        } while ((blockSize > 0) && !hasError());
    }

    /**
     * Reads sub-blocks until a zero length, end of stream or an error.
     */
    private void skipBlock() {
        do {
            readBlock();
        } while ((blockSize > 0) && !hasError());
    }

    /**
     * Keeps this frame's geometry and bitmap for the next frame's disposal. It resets the
     * graphic-control values, so a frame without its own control block gets no disposal, no
     * transparency and no delay.
     */
    private void saveFrameState() {
        lastDisposal = disposalMethod;
        lastX = frameX;
        lastY = frameY;
        lastW = frameWidth;
        lastH = frameHeight;
        previousFrame = frameBitmap;

        lastBgColor = bgColor;
        disposalMethod = 0;
        transparentFlag = false;
        delay = 0;
        localColorTable = null;
    }

    /**
     * Gets the number of frames read from file.
     *
     * @return frame count
     */
    public int getFrameCount() {
        return frameCount;
    }

    /**
     * Gets the image of frame n.
     *
     * @return Bitmap of frame n, or null if none.
     */
    public Bitmap getFrame(int n) {
        FrameNode f = getFrameInfo(n);
        return (f == null) ? null : f.image;
    }

    public Bitmap getFirstFrame() {
        return getFrame(0);
    }

    /**
     * Walks from the head without the lock and returns null when n is negative or past the last
     * decoded frame.
     */
    public FrameNode getFrameInfo(int n) {
        FrameNode p = firstNode;
        int i = 0;
        while (p != null) {
            if (i == n) {
                return p;
            } else {
                p = p.next;
                ++i;
            }
        }
        return null;
    }

    /**
     * The first call returns the head, or null if no frame has been decoded yet. While status is 0
     * it stays on the newest frame instead of wrapping; once decoding has ended it cycles back to
     * the head after the last frame.
     */
    public synchronized FrameNode nextFrame() {
        FrameNode p;
        if (!started) {
            p = firstNode;
            started = p != null;
        } else {
            if (status == 0) {
                // still decoding: advance only if a next frame exists
                if (currentNode.next != null) {
                    currentNode = currentNode.next;
                }
            } else {
                currentNode = currentNode.next;
                if (currentNode == null)
                    currentNode = firstNode;
            }
            p = currentNode;
        }
        return p;
    }

    /**
     * A stream takes priority over a byte array; with neither set, nothing happens and the
     * listener is not called.
     */
    @Override
    public void run() {
        if (inputStream != null) {
            decodeStream();
        } else if (rawData != null) {
            decodeFromBytes();
        }
    }
}
