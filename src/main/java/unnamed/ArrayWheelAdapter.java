package unnamed;

/**
 * The simple Array wheel adapter
 */
public class ArrayWheelAdapter implements WheelAdapter {

    // items
    private Object items[];
    
    /**
     * -1 when no initial selection was given.
     */
    private int selectedIndex;
    
    /**
     * Constructor
     * @param items the items
     */
    public ArrayWheelAdapter(Object items[]) {
        this(items, -1);
    }

    /**
     * Constructor
     * @param items the items
     * @param selectedIndex selected index
     */
    public ArrayWheelAdapter(Object items[], int selectedIndex) {
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        // An out-of-range index returns null instead of throwing. A null element still throws on
        // toString.
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }
    
}
