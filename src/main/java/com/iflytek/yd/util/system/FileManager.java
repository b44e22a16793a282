package com.iflytek.yd.util.system;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers on plain paths. Text is read and written as UTF-8.
 */
public class FileManager {

	private static final String CHARSET = "utf-8";

	public static boolean checkFileExist(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * Deletes a file, or a directory with everything in it.
	 */
	public static boolean deleteFileFromPath(String path) {
		if (path == null) {
			return false;
		}
		return deleteFile(new File(path));
	}

	private static boolean deleteFile(File file) {
		if (!file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		return file.delete();
	}

	/**
	 * Names of the files and directories directly inside path; null when path is no directory.
	 */
	public static List<String> getFileNameListFromPath(String path) {
		if (path == null) {
			return null;
		}
		String[] names = new File(path).list();
		if (names == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		for (String name : names) {
			list.add(name);
		}
		return list;
	}

	/**
	 * Returns the whole file as text, or null when it cannot be read.
	 */
	public static String readString(String path) {
		if (!checkFileExist(path)) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return new String(out.toByteArray(), CHARSET);
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * Writes content to path, replacing the file when overwrite is true and appending otherwise.
	 * Missing parent directories are made.
	 */
	public static boolean writeString(String path, String content, boolean overwrite) {
		if (path == null || content == null) {
			return false;
		}
		OutputStream out = null;
		try {
			File file = new File(path);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new FileOutputStream(file, !overwrite);
			out.write(content.getBytes(CHARSET));
			out.flush();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * Adds line (which carries its own line end) to the file; overwrite true starts the file anew.
	 */
	public static boolean appendLine(String path, String line, boolean overwrite) {
		return writeString(path, line, overwrite);
	}

	/**
	 * Number of lines in the file; 0 when it is missing or empty.
	 */
	public static int getFileLineCount(String path) {
		if (!checkFileExist(path)) {
			return 0;
		}
		int count = 0;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), CHARSET));
			while (reader.readLine() != null) {
				count++;
			}
		} catch (IOException e) {
			// the lines read so far are counted
		} finally {
			close(reader);
		}
		return count;
	}

	/**
	 * Removes the first count lines of the file and keeps the rest.
	 */
	public static boolean deleteLines(String path, int count) {
		String content = readString(path);
		if (content == null) {
			return false;
		}
		int pos = 0;
		for (int i = 0; i < count && pos < content.length(); i++) {
			int end = content.indexOf('\n', pos);
			pos = (end < 0) ? content.length() : end + 1;
		}
		return writeString(path, content.substring(pos), true);
	}

	/**
	 * Opens a file of the application's assets; null when there is none.
	 */
	public static InputStream getInputStream(Context context, String assetPath) {
		try {
			return context.getAssets().open(assetPath);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Copies the asset assetName to the file destPath.
	 */
	public static boolean copyAssetFile(Context context, String destPath, String assetName) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(assetName);
			out = new FileOutputStream(destPath);
			copy(in, out);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * Saves the bitmap as fileName in the directory path (made when missing); a ".jpg" name is
	 * written as JPEG, any other as PNG. An existing file is kept unless covered is true.
	 * Returns the file's path, or null when it could not be written.
	 */
	public static String saveDrawableToFile(String fileName, String path, boolean covered, Bitmap bitmap) {
		if (fileName == null || path == null || bitmap == null) {
			return null;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		if (file.exists() && !covered) {
			return file.getAbsolutePath();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (fileName.endsWith(".jpg")) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
			} else {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		} finally {
			close(out);
		}
	}

	/**
	 * Unpacks the zip file into outputDir.
	 */
	public static boolean unZip(String zipFilePath, String outputDir) throws IOException {
		InputStream in = new FileInputStream(zipFilePath);
		try {
			unZipFromAsset(in, outputDir);
		} finally {
			close(in);
		}
		return true;
	}

	/**
	 * Unpacks the zip read from in (an asset, for example) into outputDir.
	 */
	public static void unZipFromAsset(InputStream in, String outputDir) throws IOException {
		File dir = new File(outputDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		ZipInputStream zip = new ZipInputStream(in);
		try {
			ZipEntry entry;
			String dirPath = dir.getCanonicalPath();
			while ((entry = zip.getNextEntry()) != null) {
				File target = new File(dir, entry.getName());
				String targetPath = target.getCanonicalPath();
				if (!targetPath.equals(dirPath) && !targetPath.startsWith(dirPath + File.separator)) {
					throw new IOException("Zip entry outside output directory: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				File parent = target.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				OutputStream out = new FileOutputStream(target);
				try {
					copy(zip, out);
				} finally {
					close(out);
				}
				zip.closeEntry();
			}
		} finally {
			close(zip);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}
}
