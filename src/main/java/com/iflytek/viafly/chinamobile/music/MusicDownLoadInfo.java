package com.iflytek.viafly.chinamobile.music;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Answer of a music (or tone) download query: result code and text, the song, its file and the
 * offer. For a song the last two values are the policy text and policy id; for a tone they are the
 * prompt and the price.
 */
public class MusicDownLoadInfo implements Parcelable {

	private String code;
	private String info;
	private String contentId;
	private String songName;
	private String singerName;
	private String fileName;
	private String fileSize;
	private String downloadUrl;
	private String priceInfo;
	private String priceValue;

	public MusicDownLoadInfo() {
	}

	public MusicDownLoadInfo(String code, String info, String contentId, String songName,
			String singerName, String fileName, String fileSize, String downloadUrl, String priceInfo,
			String priceValue) {
		this.code = code;
		this.info = info;
		this.contentId = contentId;
		this.songName = songName;
		this.singerName = singerName;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.downloadUrl = downloadUrl;
		this.priceInfo = priceInfo;
		this.priceValue = priceValue;
	}

	public String getCode() {
		return code;
	}

	/** The server's text for the code (also read as description and error text). */
	public String getDescription() {
		return info;
	}

	public String getErrorDesc() {
		return info;
	}

	public String getErrorMessage() {
		return info;
	}

	public String getContentId() {
		return contentId;
	}

	public String getSongName() {
		return songName;
	}

	public String getSingerName() {
		return singerName;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getDurl() {
		return downloadUrl;
	}

	/** Policy text of a song, prompt of a tone. */
	public String getPriceInfo() {
		return priceInfo;
	}

	/** Price of a tone, in hundredths. */
	public String getTonePrice() {
		return priceValue;
	}

	/** Policy id of a song, sent with its up report. */
	public String getReportParam() {
		return priceValue;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(info);
		dest.writeString(contentId);
		dest.writeString(songName);
		dest.writeString(singerName);
		dest.writeString(fileName);
		dest.writeString(fileSize);
		dest.writeString(downloadUrl);
		dest.writeString(priceInfo);
		dest.writeString(priceValue);
	}

	public static final Parcelable.Creator<MusicDownLoadInfo> CREATOR = new Parcelable.Creator<MusicDownLoadInfo>() {
		public MusicDownLoadInfo createFromParcel(Parcel in) {
			return new MusicDownLoadInfo(in.readString(), in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
					in.readString());
		}

		public MusicDownLoadInfo[] newArray(int size) {
			return new MusicDownLoadInfo[size];
		}
	};
}
