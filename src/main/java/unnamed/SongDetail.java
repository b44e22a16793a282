/*
 * Adds song metadata to the id and name inherited from MusicEntry: album, artist, genre, language,
 * region, year and duration. Every field is text that stays null until set, and no accessor parses
 * or checks its value.
 */
package unnamed;

/**
 * <p>
 * Description:<br />
 * 播放歌曲详情
 * <p />
 */
public class SongDetail extends MusicEntry
{

	/** 专辑 */
	private String album = null;

	/** 艺术家 */
	private String artist = null;

	/** 流派 */
	private String genre = null;

	/** 语言 */
	private String language = null;

	/** 地区 */
	private String region = null;

	/** 年份 */
	private String year = null;

	/** 播放时长 */
	private String duration = null;

	public String getAlbum()
	{
		return album;
	}

	public void setAlbum(String album)
	{
		this.album = album;
	}

	public String getArtist()
	{
		return artist;
	}

	public void setArtist(String artist)
	{
		this.artist = artist;
	}

	public String getGenre()
	{
		return genre;
	}

	public void setGenre(String genre)
	{
		this.genre = genre;
	}

	public String getLanguage()
	{
		return language;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public String getRegion()
	{
		return region;
	}

	public void setRegion(String region)
	{
		this.region = region;
	}

	public String getYear()
	{
		return year;
	}

	public void setYear(String year)
	{
		this.year = year;
	}

	/**
	 * Duration stays the raw text it was given; any numeric parsing happens in the caller.
	 */
	public String getDuration()
	{
		return duration;
	}

	public void setDuration(String duration)
	{
		this.duration = duration;
	}

}
