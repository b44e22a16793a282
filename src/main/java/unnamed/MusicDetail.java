/*
 * Holds one playlist song as plain getters and setters with no checks, so every field stays null,
 * or 0 for count, until it is set; count tells local from network songs, and extra carries the
 * song's LrcParser.
 */
package unnamed;

/**
 * One song of the playlist, local or from the network.
 */
public class MusicDetail {

	private String contentId;
	private String name;
	private String singer;
	private String album;
	private String duration;
	private String picUrl;
	private String toneUrl;
	private String downloadUrl;
	/** 0 for a local song, 1 for a network song. */
	private int count;
	/**
	 * Stays null until setExtra is called; nothing here builds it from the lyric url or text.
	 */
	private LrcParser extra;

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getToneUrl() {
		return toneUrl;
	}

	public void setToneUrl(String toneUrl) {
		this.toneUrl = toneUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * Returns the local/network flag described on count (0 or 1), not a number of songs.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public LrcParser getExtra() {
		return extra;
	}

	public void setExtra(LrcParser extra) {
		this.extra = extra;
	}
}
