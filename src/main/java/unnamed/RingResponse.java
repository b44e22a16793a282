package unnamed;

import java.util.ArrayList;

/**
 * Search answer of the music server: its title, cache id, paging, songs and search items.
 */
public class RingResponse extends CmResponse {

	private String title;
	private String cacheId;
	private int totalCount;
	private int pageIndex;
	private int pageCount;
	private SysSetting extraInfo;
	private ArrayList<MusicDetail> songs;
	private ArrayList tones;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/** The parser hands the answer's status on under this name; isSuccess reads it. */
	public void setRingName(String status) {
		setStatus(status);
	}

	public void setCacheId(String cacheId) {
		this.cacheId = cacheId;
	}

	public String getCacheId() {
		return cacheId;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setExtraInfo(SysSetting extraInfo) {
		this.extraInfo = extraInfo;
	}

	public SysSetting getExtraInfo() {
		return extraInfo;
	}

	public void setSongs(ArrayList<MusicDetail> songs) {
		this.songs = songs;
	}

	public ArrayList<MusicDetail> getSongs() {
		return songs;
	}

	public void setTones(ArrayList tones) {
		this.tones = tones;
	}

	public ArrayList getTones() {
		return tones;
	}
}
