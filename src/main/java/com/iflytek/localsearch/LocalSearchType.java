package com.iflytek.localsearch;

import android.os.Environment;

import java.io.File;

public enum LocalSearchType
{
	LOCALSEARCH_ALLSONG
	{
		/**
		 * The directory chosen in the file browser, else the whole external storage.
		 */
		File getRelatedDir()
		{
			if (LocalSearchCache.SCAN_DIR != null && LocalSearchCache.SCAN_DIR.trim().length() > 0)
			{
				File dir = new File(LocalSearchCache.SCAN_DIR.trim());
				if (dir.isDirectory())
				{
					return dir;
				}
			}
			return Environment.getExternalStorageDirectory();
		}
	};
	
	/**
	 * 搜索的根路径
	 */
	abstract File getRelatedDir();
}
