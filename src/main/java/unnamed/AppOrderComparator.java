/*
 * Orders AppItem objects in ascending order of their display name read as an integer.
 */
package unnamed;

import java.util.Comparator;

public class AppOrderComparator
    implements Comparator
{

    public AppOrderComparator()
    {
    }

    /**
     * A null item or a null name counts as 0. For example, names "3" and null give 3 > 0, so the
     * result is 1. A non-numeric name makes parseInt throw NumberFormatException.
     */
    public int compareOrder(AppItem lhs, AppItem rhs)
    {
        int l;
        int r;
        if (lhs != null && lhs.getDisplayName() != null)
            l = Integer.parseInt(lhs.getDisplayName());
        else
            l = 0;
        if (rhs != null && rhs.getDisplayName() != null)
            r = Integer.parseInt(rhs.getDisplayName());
        else
            r = 0;
        if (l > r)
            return 1;
        if (l == r)
            return 0;
        else
            return -1;
    }

    @Override
	public int compare(Object lhs, Object rhs)
    {
        return compareOrder((AppItem)lhs, (AppItem)rhs);
    }
}
