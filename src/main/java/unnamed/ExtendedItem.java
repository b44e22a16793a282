package unnamed;

/**
 * <p>
 * Description:<br />
 * 媒体资源扩展信息
 * <p />
 */
public class ExtendedItem extends NamedItem
{
	/** 歌词地址 */
	private String lyricUrl = null;

	/** 封面地址 */
	private String coverUrl = null;

	/** 码率 */
	private String bitrate = null;

	/** 视频格式 */
	private String format = null;

	/**
	 * <p>
	 * Description:<br />
	 * 构造函数
	 * <p />
	 * 
	 * @param name 媒体名称
	 * @param url 媒体地址
	 */
	public ExtendedItem(String name, String url)
	{
		// name and url are fixed here because NamedItem has no setters. The four extension fields
		// start null.
		super(name, url);
	}

	public String getLyricUrl()
	{
		return lyricUrl;
	}

	public void setLyricUrl(String lyricUrl)
	{
		this.lyricUrl = lyricUrl;
	}

	public String getCoverUrl()
	{
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl)
	{
		this.coverUrl = coverUrl;
	}

	public String getBitrate()
	{
		return bitrate;
	}

	public void setBitrate(String bitrate)
	{
		this.bitrate = bitrate;
	}

	public String getFormat()
	{
		return format;
	}

	public void setFormat(String format)
	{
		this.format = format;
	}

}
