package unnamed;

/**
 * Account values of a search answer (album name, singer name and song name fields).
 */
public class SongInfo {

	private String albumName;
	private String singerName;
	private String songName;

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getSongName() {
		return songName;
	}
}
