package unnamed;

/**
 * Told by android.support.v4.view.ViewPager_SDK1_6 which page is shown after a switch.
 */
public interface PageChangeListener {
    void onPageChanged(int page);
}
