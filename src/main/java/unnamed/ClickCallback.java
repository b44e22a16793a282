package unnamed;

/**
 * Told when a business button of the music list (download, tone) is tapped.
 */
public interface ClickCallback {

	void onBusinessClick();
}
