/*
 * Names four content kinds as a plain enum with no fields or methods.
 */
package unnamed;

public enum ContentType {
	MusicInfo, SongInfo, RingDownloadInfo, ToneInfo
}
