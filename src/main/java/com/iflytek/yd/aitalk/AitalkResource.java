package com.iflytek.yd.aitalk;

import android.content.Context;

import com.iflytek.yd.util.log.Logging;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * The offline engine's resource: a resource file installed on the device. setResourceFile checks
 * it and keeps its folder; the native engine then opens files by name (the resource itself or a
 * file beside it) and reads them in ranges through the ids that openFile hands out.
 */
public class AitalkResource {
    private static final String TAG = "SPEECH_AitalkResource";
    /** setResourceFile's code for a resource that is missing or can't be read. */
    public static final int ERROR_RESOURCE = 800005;

    private final Context mContext;
    private File mResFile;
    private final List<RandomAccessFile> mFiles = new ArrayList<RandomAccessFile>();

    public AitalkResource(Context context) {
        mContext = context;
    }

    /**
     * @param resPath path of the resource file
     * @param mark the resource's version mark
     * @return 0 when the resource can be read, ERROR_RESOURCE otherwise
     */
    public int setResourceFile(String resPath, int mark) {
        File file = resPath == null ? null : new File(resPath);
        if (file == null || !file.isFile() || !file.canRead()) {
            Logging.e(TAG, "setResourceFile not found " + resPath + " mark=" + mark);
            return ERROR_RESOURCE;
        }
        mResFile = file;
        return 0;
    }

    /**
     * Opens the resource (an empty name or the resource's own name) or a file beside it.
     * @return the id for readFile, or -1 when it can't be opened
     */
    public synchronized int openFile(String fileName) {
        if (mResFile == null) {
            return -1;
        }
        File file = mResFile;
        if (fileName != null && fileName.length() > 0 && !fileName.equals(mResFile.getName())) {
            file = new File(mResFile.getParentFile(), fileName);
        }
        try {
            mFiles.add(new RandomAccessFile(file, "r"));
            return mFiles.size() - 1;
        } catch (IOException e) {
            Logging.e(TAG, "openFile " + file + " failed");
            return -1;
        }
    }

    /** Reads len bytes at offset of an opened file; past its end the rest stays zero. */
    public synchronized byte[] readFile(int fileId, int offset, int len) throws IOException {
        if (fileId < 0 || fileId >= mFiles.size() || mFiles.get(fileId) == null) {
            throw new IOException("file not open: " + fileId);
        }
        RandomAccessFile file = mFiles.get(fileId);
        byte[] buffer = new byte[len];
        file.seek(offset);
        int read = 0;
        while (read < len) {
            int n = file.read(buffer, read, len - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        return buffer;
    }

    /** Closes every file opened through openFile. */
    public synchronized void close() {
        for (RandomAccessFile file : mFiles) {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException e) {
                Logging.e(TAG, "close failed");
            }
        }
        mFiles.clear();
    }
}
