package unnamed;

/**
 * Song detail or download answer of the music server; musicDetail is the song to play from it.
 */
public class PlayResult extends CmResponse {

	private String songSource;

	public String contentId;
	public String name;
	public String singer;
	public String picUrl;
	public int limit;
	public String fileSize;
	public String fileUrl;
	public String lrc;
	public String type;
	public String typeDesc;
	public String priceDesc;
	public String expireDate;
	public String duration;
	public String internetResource;
	public String downloadType;
	public String lyricUrl;
	public String fileFormat;
	public boolean needRedirect;
	public MusicDetail musicDetail;

	public void setSongSource(String songSource) {
		this.songSource = songSource;
	}

	public String getSongFrom() {
		return songSource;
	}
}
