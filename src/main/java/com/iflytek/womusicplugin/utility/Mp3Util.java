package com.iflytek.womusicplugin.utility;

import java.io.File;
import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

/**
 * Reads the cover picture embedded in a local music file.
 */
public class Mp3Util {

	/** The embedded picture, or null when the file has none. */
	public static Bitmap parseBitmap(String path) throws IOException {
		if (path == null || !new File(path).isFile()) {
			throw new IOException("no such file: " + path);
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			byte[] picture = retriever.getEmbeddedPicture();
			if (picture == null) {
				return null;
			}
			return BitmapFactory.decodeByteArray(picture, 0, picture.length);
		} catch (RuntimeException e) {
			throw new IOException("cannot read " + path, e);
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// already released
			}
		}
	}
}
