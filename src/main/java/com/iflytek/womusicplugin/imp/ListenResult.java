/*
 * Adds to BaseResult the returned file format and file URL, both null until the parser sets them.
 */
package com.iflytek.womusicplugin.imp;

/**
 * 听歌返回结果
 *
 */
public class ListenResult extends BaseResult {
	
	public void setFileFormat(String fileFormat)
	{
		mFileFormat = fileFormat;
	}
	public String getFileFormat()
	{
		return mFileFormat;
	}
	public void setFileUrl(String url)
	{
		mFileUrl = url;
	}
	public String getFileUrl()
	{
		return mFileUrl;
	}
	
	private String mFileFormat;
	private String mFileUrl;
}
