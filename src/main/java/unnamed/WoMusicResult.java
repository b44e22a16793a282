/*
 * Filter result for music playback that bundles a display item, track text fields, a song list and
 * extra category data. Every field starts null and is stored and returned as given, so the list
 * and extra object are shared with whoever set them.
 */
package unnamed;

import com.iflytek.viafly.filter.interfaces.FilterResult;

import java.util.List;

/**
 * 音乐播放结果
 */
public class WoMusicResult extends FilterResult
{

	/**
	 * 显示用ITEM
	 */
	private NamedItem item;

	private String title;

	private String artist;

	private String album;

	private String imageUrl;

	private String shareUrl;

	private String lyricUrl;

	/**
	 * Untyped list; the element type is fixed by whoever sets it.
	 */
	private List songs;

	/**
	 * Category, sub-category, tag and source labels for this result.
	 */
	private ExtraInfo extra;

	public NamedItem getItem()
	{
		return item;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setSongs(List songs)
	{
		this.songs = songs;
	}

	public void setExtra(ExtraInfo extra)
	{
		this.extra = extra;
	}

	public void setItem(NamedItem item)
	{
		this.item = item;
	}

	public String getTitle()
	{
		return title;
	}

	public void setArtist(String artist)
	{
		this.artist = artist;
	}

	public String getArtist()
	{
		return artist;
	}

	public void setAlbum(String album)
	{
		this.album = album;
	}

	public String getAlbum()
	{
		return album;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setShareUrl(String shareUrl)
	{
		this.shareUrl = shareUrl;
	}

	public String getShareUrl()
	{
		return shareUrl;
	}

	public void setLyricUrl(String lyricUrl)
	{
		this.lyricUrl = lyricUrl;
	}

	public String getLyricUrl()
	{
		return lyricUrl;
	}

	/**
	 * Returns the stored list itself, so changes made through it are visible to every holder.
	 */
	public List getSongs()
	{
		return songs;
	}

	public ExtraInfo getExtra()
	{
		return extra;
	}
}
