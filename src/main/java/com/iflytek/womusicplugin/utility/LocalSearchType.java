/*
 * Names a search scope and supplies the root that LocalSearch.start walks; the single constant
 * uses the external storage directory.
 */
package com.iflytek.womusicplugin.utility;

import android.os.Environment;

import java.io.File;

public enum LocalSearchType
{
	LOCALSEARCH_ALLSONG
	{
		File getRelatedDir()
		{
			return Environment.getExternalStorageDirectory();
		}
	};
	
	/**
	 * 搜索的根路径
	 */
	abstract File getRelatedDir();
}
