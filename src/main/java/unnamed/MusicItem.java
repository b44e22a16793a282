package unnamed;

/**
 * A song of the merged playlist as the music views show it (see SongRecord, which holds it).
 */
public interface MusicItem {

	String getName();

	String getSinger();

	String getSource();

	/** 1 for a network song, 0 for a local one. */
	int getNetworkType();

	/** The song's content id. */
	String getNote();
}
