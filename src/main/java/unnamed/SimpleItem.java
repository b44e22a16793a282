package unnamed;

/**
 * <p>
 * Description:<br />
 * 具备名称及地址的对象
 * <p />
 */
public class SimpleItem extends NamedItem {
	/** 艺术家 */
	private String artist = null;

	/** 专辑 */
	private String album = null;

	/** 流派 */
	private String genre = null;

	/**
	 * name and url come only from this constructor. artist, album and genre start null until set.
	 */
	public SimpleItem(String name, String url) {
		super(name, url);
	}

	/**
	 * <p>
	 * Description:<br />
	 * 获取艺术家名称
	 * <p />
	 * 
	 * @return 艺术家名称
	 */
	public String getArtist() {
		return artist;
	}

	/**
	 * <p>
	 * Description:<br />
	 * 设置艺术家名称
	 * <p />
	 * 
	 * @param artist 艺术家名称
	 */
	public void setArtist(String artist) {
		this.artist = artist;
	}

	/**
	 * <p>
	 * Description:<br />
	 * 获取专辑名称
	 * <p />
	 * 
	 * @return 专辑名称
	 */
	public String getAlbum() {
		return album;
	}

	/**
	 * <p>
	 * Description:<br />
	 * 设置专辑名称
	 * <p />
	 * 
	 * @param album 专辑名称
	 */
	public void setAlbum(String album) {
		this.album = album;
	}

	/**
	 * <p>
	 * Description:<br />
	 * 获取流派
	 * <p />
	 * 
	 * @return 流派
	 */
	public String getGenre() {
		return genre;
	}

	/**
	 * <p>
	 * Description:<br />
	 * 设置流派
	 * <p />
	 * 
	 * @param genre 流派
	 */
	public void setGenre(String genre) {
		this.genre = genre;
	}
	
}
