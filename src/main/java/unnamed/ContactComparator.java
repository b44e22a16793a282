package unnamed;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders contact records by name as the Chinese locale sorts text; records without a name come
 * last.
 */
public class ContactComparator implements Comparator<ContactRecord>
{
    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(ContactRecord lhs, ContactRecord rhs)
    {
        String left = lhs.getName();
        String right = rhs.getName();
        if (left == null)
        {
            return right == null ? 0 : 1;
        }
        if (right == null)
        {
            return -1;
        }
        return collator.compare(left, right);
    }
}
