package unnamed;

/**
 * One search item of a search answer: type, song, singer and album.
 */
public class ProductInfo {

	private String searchType;
	private String song;
	private String singer;
	private String album;

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public void setSong(String song) {
		this.song = song;
	}

	public String getSong() {
		return song;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getSinger() {
		return singer;
	}

	public void setAlbum(String album) {
		this.album = album;
	}
}
