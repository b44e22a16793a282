/*
 * Builds file-system paths for downloaded full songs, ringtones, MVs, lyrics and images under one
 * base directory, and creates the directories on demand. A single lazily created instance holds
 * that base directory. setBaseDir normalizes the base directory and, when it changes, creates the
 * fixed subfolders. Per-singer paths are a subfolder, then the singer, then "/" and the file name.
 * Image file names come from URL query parameters, or else from the URL's last segment, or else
 * from MD5Helper applied to the whole URL.
 */
package com.iflytek.womusicplugin.imp;

import com.iflytek.womusicplugin.utility.MD5Helper;

import java.io.File;

public class DownloadFolderMgr {

	public static final String DEFAULT_BASE_DIR = "/sdcard/music_download/";

	private String mBaseDir = DEFAULT_BASE_DIR;

	private static DownloadFolderMgr mInstance = null;

	/**
	 * Created on the first call and returned unchanged on every later call.
	 */
	public static DownloadFolderMgr getInstance() {
		if (mInstance == null) {
			mInstance = new DownloadFolderMgr();
		}
		return mInstance;
	}

	public String getBaseDir() {
		return mBaseDir;
	}

	/**
	 * A null argument is ignored. A missing trailing slash is appended, so "/data/music" becomes
	 * "/data/music/" and subfolder names can be concatenated directly. The comparison ignores
	 * case, so a path that differs only in letter case counts as unchanged and creates nothing.
	 */
	public void setBaseDir(String baseDir) {
		if (baseDir == null) {
			return;
		}
		if (!baseDir.endsWith("/")) {
			baseDir = baseDir + "/";
		}

		// 如果新旧相同，就不处理了
		if (mBaseDir.equalsIgnoreCase(baseDir)) {
			return;
		}

		// The subfolders are created only after a real change, and their results are discarded.
		mBaseDir = baseDir;

		// 顺便按需建立文件夹
		ensureFullSongDirExist();
		ensureImageDirExist();
		ensureLyricDirExist();
		ensureRingringDirExist();
		ensureMvDirExist();
	}

	/**
	 * Returns true at once if a directory is already there. A regular file at that path is deleted
	 * first so mkdirs can create the directory and any missing parents. The result is whatever
	 * mkdirs returns.
	 */
	public static boolean ensureDirExist(String strFilePath) {
		File f = new File(strFilePath);
		if (f.exists()) {
			if (f.isDirectory()) {
				return true;
			}
			f.delete();
		}

		return f.mkdirs();
	}

	/**
	 * 歌词文件夹
	 */
	public String getLyricDir() {
		return mBaseDir + "lrc/";
	}

	public boolean ensureLyricDirExist() {
		return ensureDirExist(getLyricDir());
	}
	public String getLyricDirAndEnsureExist() {
		String strDir = getLyricDir();
		ensureDirExist(strDir);
		return strDir;
	}

	/**
	 * 整曲文件夹
	 */

	public String getFullSongBaseDir() {
		return mBaseDir + "整曲/";
	}

	public boolean ensureFullSongDirExist() {
		return ensureDirExist(getFullSongBaseDir());
	}

	/**
	 * Unlike the base-dir getters, this path has no trailing slash.
	 */
	public String getFullSongDir(String strSinger) {
		return getFullSongBaseDir() + strSinger;
	}

	/**
	 * Creates only the singer folder, never the file, and returns the file path inside it. For
	 * example, singer "A" and name "b.mp3" give the full-song folder plus "A/b.mp3".
	 */
	public String getFullSongDirAndEnsureExist(String strSinger, String strName) {
		String dir = getFullSongBaseDir() + strSinger;
		ensureDirExist(dir);
		return dir + "/" + strName;
	}

	/**
	 * 振铃文件夹
	 */

	public String getRingringBaseDir() {
		return mBaseDir + "振铃/";
	}

	public boolean ensureRingringDirExist() {
		return ensureDirExist(getRingringBaseDir());
	}

	public String getRingringDir(String strSinger) {
		return getRingringBaseDir() + strSinger;
	}

	/**
	 * Same layout as the full-song variant, but under the ringtone folder.
	 */
	public String getRingringDirAndEnsureExist(String strSinger, String strName) {
		String dir = getRingringBaseDir() + strSinger;
		ensureDirExist(dir);
		return dir + "/" + strName;
	}

	
	/**
	 * MV文件夹
	 */
	public String getMvDirAndEnsureExist(String strSinger, String strName) {
		// Same layout as the full-song variant, but under the "mv/" folder.
		String dir = getMvBaseDir() + strSinger;
		ensureDirExist(dir);
		return dir + "/" + strName;
	}

	public String getMvBaseDir() {
		return mBaseDir + "mv/";
	}

	public void ensureMvDirExist() {
		ensureDirExist(getMvBaseDir());
	}

	/**
	 * 图片保存位置
	 */
	// 图片文件夹
	public String getImageDir() {
		return mBaseDir + "pic/";
	}

	public boolean ensureImageDirExist() {
		return ensureDirExist(getImageDir());
	}

	public String getImageDirAndEnsureExist() {
		String strDir = getImageDir();
		ensureDirExist(strDir);
		return strDir;
	}

	/**
	 * A null URL gives null. The query-parameter name is tried first and the fallback second. The
	 * image folder is created as a side effect of building the path.
	 */
	public String getImageName(String url, String strDefaultId) {
		if (url == null) {
			return null;
		}

		String name = getImageNameByUrl(url, null, strDefaultId);
		if (name == null) {
			name = getImageNameByMD5(url, null, strDefaultId);
		}

		return getImageDirAndEnsureExist() + name;
	}

	/**
	 * Same as the two-argument form, but a non-null product id is prefixed with "_" to the name.
	 */
	public String getImageName(String url, String strProductId,
			String strDefaultId) {
		if (url == null) {
			return null;
		}

		String name = getImageNameByUrl(url, strProductId, strDefaultId);
		if (name == null) {
			name = getImageNameByMD5(url, strProductId, strDefaultId);
		}

		return getImageDirAndEnsureExist() + name;
	}

	/**
	 * Needs all three parameters present, and joins their values without separators, followed by
	 * the default id and ".png". For example, resourceid=12, resourcetype=3, filemark=x and
	 * default "d" give "123xd.png", or "p_123xd.png" with product id "p".
	 */
	private String getImageNameByUrl(String url, String strProductId,
			String strDefaultId) {
		String rId = getSubString(url, "resourceid");
		String rType = getSubString(url, "resourcetype");
		String fMark = getSubString(url, "filemark");
		if (rId == null || rType == null || fMark == null) {
			return null;
		}

		if (strProductId != null) {
			return strProductId + "_" + rId + rType + fMark + strDefaultId
					+ ".png";
		}

		return rId + rType + fMark + strDefaultId + ".png";
	}

	/**
	 * First tries the URL's last segment, prefixed with the default id. For example,
	 * ".../cover.jpg" with default "7" gives "7_cover.jpg". Only when no segment qualifies does it
	 * use MD5Helper.md5Encode(url) plus ".png".
	 */
	private String getImageNameByMD5(String url, String strProductId,
			String strDefaultId) {
		String str = getFileNameByUrl(url);
		if (str != null) {
			return (strProductId != null) ? strProductId + "_" + strDefaultId
					+ "_" + str : strDefaultId + "_" + str;
		}

		str = MD5Helper.md5Encode(url);
		if (str != null) {
			return str + ".png";
		}

		return null;
	}

	private String getFileNameByUrl(String url) {
		int i;
		String tmp = url;
		while (tmp.endsWith("/") || tmp.endsWith("?") || tmp.endsWith("\\")) {
			tmp = tmp.substring(0, tmp.length() - 1);
		}
		i = tmp.lastIndexOf("/");
		int j = tmp.lastIndexOf('?');
		if (j > i)
			i = j;
		if (i >= 0 && i + 1 < tmp.length()) {
			tmp = tmp.substring(i + 1);
		}

		// 必须带有点号
		if (tmp != null) {
			// The dot must come after the first character, so "abc" and ".png" are both rejected.
			if (tmp.indexOf('.') > 0) {
				return tmp;
			}
		}

		return null;
	}

	/**
	 * Looks for the first "tag=". A match at index 0 or with nothing after it gives null. The
	 * value runs to the next '&', or to the next '?' if there is no '&', or to the end. For
	 * example, "u?resourceid=12&x=1" with tag "resourceid" gives "12".
	 */
	private String getSubString(String src, String tag) {
		String tmp = tag + "=";
		int i = src.indexOf(tmp);
		if (i > 0 && i < src.length()) {
			i += tmp.length();
			if (i < src.length()) {
				tmp = src.substring(i);
				int j = tmp.indexOf("&");
				if (j < 0) {
					j = tmp.indexOf('?');
				}
				if (j > 0) {
					tag = tmp.substring(0, j);
				} else {
					tag = tmp;
				}

				return tag;
			}
		}

		return null;
	}
}
