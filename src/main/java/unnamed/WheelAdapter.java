package unnamed;

/**
 * The items of a WheelView.
 */
public interface WheelAdapter {

    int getItemsCount();

    /**
     * The text of an item, or null when the index is out of range.
     */
    String getItem(int index);

    /**
     * The item selected at first, or -1 when none was given.
     */
    int getSelectedIndex();
}
