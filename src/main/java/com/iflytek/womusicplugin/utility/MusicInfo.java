/*
 * Serializable holder of one track's metadata, with public fields that callers read and write
 * directly.
 */
package com.iflytek.womusicplugin.utility;

import java.io.Serializable;

public class MusicInfo implements Serializable {
	
	public String mTitle;//标题
	
	public String mAlbum;//专辑
	
	public String mAuthor;//作者
	
	public String mGenre;//流派
	
	public String mCopyRight;//版权
	
	public String mComment;//注释
	
	public int mTrack;//音轨
	
	public String mUrl;//音乐地址
	
	public String mSongUrl;
	
	public boolean mHasPic = false;//是否有图片
	
	public String mFileSize;//文件大小 
	
	public long mDuration;//文件时长
	
	@Override
	public String toString(){
		return  "\ufffd\ufffd\ufffd\ufffd: " + mTitle
			  + ", \ufffd\ufffd\ufffd\ufffd: " + mAuthor 
			  + ", \u05e8\ufffd\ufffd: " + mAlbum 
			  + ", \ufffd\ufffd\ufffd\ufffd: " + mGenre
			  + ", \ufffd\ufffd\u0228: " + mCopyRight
			  + ", \ufffd\ufffd\ufffd\ufffd: " + mTrack
			  + ", \u05e2\ufffd\ufffd: " + mComment;
	}
}
