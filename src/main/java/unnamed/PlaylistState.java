/*
 * Holds the current search playlist: local and network song counts, the network total, a title and
 * the SongRecord list. MusicPluginManager fills and clears it while synchronized on this object.
 */
package unnamed;

import java.util.ArrayList;

public class PlaylistState
{


	private int localCount;

	private int networkTotal;

	private int networkCount;

	private String title;

	private ArrayList<SongRecord> songs = new ArrayList();

	public int getLocalCount()
	{
		return localCount;
	}

	public void setLocalCount(int localCount)
	{
		this.localCount = localCount;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public int getNetworkCount()
	{
		return networkCount;
	}

	public void setNetworkCount(int networkCount)
	{
		this.networkCount = networkCount;
	}

	public String getTitle()
	{
		return title;
	}

	public void setNetworkTotal(int networkTotal)
	{
		this.networkTotal = networkTotal;
	}

	/**
	 * getSongs and getSongList return the same live list, and getNetworkTotal and getNetTotal read
	 * the same field.
	 */
	public ArrayList getSongs()
	{
		return songs;
	}

	public int getNetworkTotal()
	{
		return networkTotal;
	}

	public ArrayList getSongList()
	{
		return songs;
	}

	public int getNetTotal()
	{
		return networkTotal;
	}


}
