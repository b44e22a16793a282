/*
 * Holds a parsed resource reply: the song source and a list of Resource entries, each describing
 * one variant of a song with its URLs, size and duration. Every typed getter goes through
 * getResource, which returns the first entry whose type matches case-insensitively. Later entries
 * of the same type can be reached only through getResourceList.
 */
package com.iflytek.womusicplugin.imp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResourceResult extends BaseResult {
	public static final String RES_TYPE_COLORRING = "colorring";		//彩铃资源
	public static final String RES_TYPE_TONERING = "tonering";
	public static final String RES_TYPE_FULL_SONG = "fullring";			//全曲资源
	public static final String RES_TYPE_IMMEDIATELISTEN = "immediatelisten";
	public static final String RES_TYPE_LISTNE = "listen";				//免费试听
	public static final String RES_TYPE_MV = "mv";						//mv资源
	public static final String RES_TYPE_MV_PLAY = "mvplay";
	/**
	 * getResource returns null for this value instead of matching any entry.
	 */
	public static final String RES_TYPE_ALL = "all";
	
	
	private String mSongSource = "";
	private List<Resource> mResourceList = new ArrayList<Resource>();
	
	public String getSongSource () {
		return mSongSource;
	}
	
	public void setSongSource(String songSource) {
		mSongSource = songSource;	
	}
	
	/**
	 * A null list makes every lookup return null and makes addResourceItem fail with a
	 * NullPointerException.
	 */
	public void setResourceList(List<Resource> list) {
		mResourceList = list;
	}
	
	public List<Resource> getResourceList() {
		return mResourceList;
	}
	
	public void addResourceItem(Resource item) {
		mResourceList.add(item);
	}
	
	public Resource getListenResource() {
		return getResource(RES_TYPE_LISTNE);
	}
	
	public Resource getImmediateListenResource() {
		return getResource(RES_TYPE_IMMEDIATELISTEN);
	}
	
	public Resource getColorResource() {
		return getResource(RES_TYPE_COLORRING);
	}
	
	public Resource getToneResource() {
		return getResource(RES_TYPE_TONERING);
	}
	
	public Resource getFullRing() {
		return getResource(RES_TYPE_FULL_SONG);
	}
	
	public Resource getMvPlayResource() {
		return getResource(RES_TYPE_MV_PLAY);
	}
	
	public Resource getMvtResource() {
		return getResource(RES_TYPE_MV);
	}
	
	/**
	 * Example: with entries typed "listen" and "FullRing", getResource("fullring") returns the
	 * second and getResource("mv") returns null. Entries whose type is null never match.
	 */
	public Resource getResource(String type) {

        if (type == null || RES_TYPE_ALL.equalsIgnoreCase(type))
            return null;
        if (mResourceList == null)
            return null;

        String curType;
        for (int i = 0; i < mResourceList.size(); i++) {
            Resource res = mResourceList.get(i);
            curType = res.mType;
            if (type.equalsIgnoreCase(curType))
                return res;
        }
        return null;
    }
	
	/**
	 * A non-static inner class, so each instance is bound to its ResourceResult and is created as
	 * result.new Resource(). mIsNeedredirect stays true unless the parser reads a needredirect
	 * tag.
	 */
	public class Resource implements Serializable {
		//资源编号
		public String mId;			
		//资源类型
		public String mType;
		//资源类型说明
		public String mTypeDesc;
		//资源名称
		public String mName;
		//演唱者
		public String mSinger;
		//资源价格说明
		public String mPriceDesc;
		//资源过期时间
		public String mExpireDate;
		//资源文件的大小
		public String mFileSize;
		//资源时长
		public long mDuration;
		//互联网资源标示
		public String mInternetResource;
		//资源的下载方式
		public String mDownloadType;
		//歌曲的海报
		public String mPicUrl;
		//歌词的下载地址
		public String mLyricUrl;
		//资源文件的下载地址
		public String mFileUrl;
		//该资源的文件的格式
		public String mFileFormat;
		//是否需要重定向
		public boolean mIsNeedredirect = true;
	}

}
