package com.iflytek.yd.download;

import java.io.Serializable;

/**
 * One download task as the download service keeps it and DownloadTaskDatabase stores it.
 * Status: 0 waiting, 1 pending, 2 running, 3 finished, 4 stopped, 5 error.
 */
public class DownloadInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id = -1;
	private int type;
	private String url;
	private String filePath;
	private String specifiedPath;
	private String title;
	private String mimeType;
	private String eTag;
	private String redirectUrl;
	private int status;
	private int errorCode;
	private long totleBytes;
	private long currentBytes;
	private boolean visibility = true;
	private boolean range = true;
	private boolean cover;
	private boolean deleteDB = true;
	private boolean foreground;
	private boolean viewFlag;
	private int retryCnt;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }

	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }

	/** The file being written (known once the download has started). */
	public String getFilePath() { return filePath; }
	public void setFilePath(String filePath) { this.filePath = filePath; }

	/** The file or directory the caller asked for. */
	public String getSpecifiedPath() { return specifiedPath; }
	public void setSpecifiedPath(String specifiedPath) { this.specifiedPath = specifiedPath; }

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	public String getMimeType() { return mimeType; }
	public void setMimeType(String mimeType) { this.mimeType = mimeType; }

	public String getETag() { return eTag; }
	public void setETag(String eTag) { this.eTag = eTag; }

	public String getRedirectUrl() { return redirectUrl; }
	public void setRedirectUrl(String redirectUrl) { this.redirectUrl = redirectUrl; }

	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }

	public int getErrorCode() { return errorCode; }
	public void setErrorCode(int errorCode) { this.errorCode = errorCode; }

	public long getTotleBytes() { return totleBytes; }
	public void setTotleBytes(long totleBytes) { this.totleBytes = totleBytes; }

	public long getCurrentBytes() { return currentBytes; }
	public void setCurrentBytes(long currentBytes) { this.currentBytes = currentBytes; }

	public boolean isVisibility() { return visibility; }
	public void setVisibility(boolean visibility) { this.visibility = visibility; }

	/** Whether a stopped download is kept to be continued. */
	public boolean isRange() { return range; }
	public void setRange(boolean range) { this.range = range; }

	/** Whether an existing file of the same name is replaced. */
	public boolean isCover() { return cover; }
	public void setCover(boolean cover) { this.cover = cover; }

	/** Whether the record is deleted once the download finished. */
	public boolean isDeleteDB() { return deleteDB; }
	public void setDeleteDB(boolean deleteDB) { this.deleteDB = deleteDB; }

	public boolean isForeground() { return foreground; }
	public void setForeground(boolean foreground) { this.foreground = foreground; }

	/** Whether the user has seen the finished download. */
	public boolean isView() { return viewFlag; }
	public void setViewFlag(boolean viewFlag) { this.viewFlag = viewFlag; }

	public int getRetryCnt() { return retryCnt; }
	public void setRetryCnt(int retryCnt) { this.retryCnt = retryCnt; }
}
