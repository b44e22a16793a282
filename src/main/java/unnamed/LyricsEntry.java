package unnamed;

/**
 * <p>
 * Description:<br />
 * 歌词对象
 * <p />
 */
public class LyricsEntry extends MusicEntry
{

	/** 歌词内容 */
	private String lyrics = null;

	/**
	 * There is only a setter for the lyrics; this class has no getter.
	 */
	public void setLyrics(String lyrics)
	{
		this.lyrics = lyrics;
	}

}
