/*
 * A serializable contact entry. It keeps the name as identifier and the phone numbers as items,
 * along with an entries list, a properties map, a category and a label. equals and hashCode use
 * only tag, identifier, items and entries, so two records that differ only in category, label or
 * properties are equal. Nothing in the class assigns tag, so it stays null and always matches.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactRecord implements Named, Serializable
{
    private String tag;

    private String identifier;

    /**
     * getItems, getNumbers and getPhoneNumbers all return this same list. Changes a caller makes
     * through it alter equals and hashCode.
     */
    private ArrayList<String> items;

    private ArrayList entries;

    private String category;

    private HashMap properties;

    private String label;

    public String getIdentifier()
    {
        return identifier;
    }

    /** The contact's name: the identifier the record was made with. */
    public String getName()
    {
        return identifier;
    }

    /** The contact's phone numbers: the record's items. */
    public ArrayList<String> getPhoneNumbers()
    {
        return items;
    }

    public ArrayList<String> getNumbers()
    {
        return items;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public ContactRecord(String identifier, String label)
    {
        // Starts with empty lists and an empty map, so the getters return non-null values until a
        // setter stores null.
        this.items = new ArrayList();
        this.entries = new ArrayList();
        this.properties = new HashMap();
        this.identifier = identifier;
        this.label = label;
    }

    /**
     * An ArrayList is stored as given, not copied: later changes made through the caller's
     * reference show up in equals and hashCode. Another kind of list is copied.
     */
    public void setItems(List items)
    {
        // A null argument is stored as null, which equals and hashCode treat differently from an
        // empty list.
        if (items == null || items instanceof ArrayList)
        {
            this.items = (ArrayList<String>) items;
        }
        else
        {
            // The copy is shallow and its element types are not checked at run time. A non-String
            // element only fails when it is read as a String.
            this.items = new ArrayList<String>(items);
        }
    }

    public void setProperties(HashMap properties)
    {
        // Stores the caller's map itself; properties play no part in equals or hashCode.
        this.properties = properties;
    }

    public ArrayList<String> getItems()
    {
        return items;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public HashMap getProperties()
    {
        return properties;
    }

    public String getCategory()
    {
        return category;
    }

    public boolean equals(Object o)
    {
        boolean result = true;
        if (this != o)
        {
            if (o == null)
            {
                result = false;
            }
            else if (getClass() != o.getClass())
            {
                result = false;
            }
            else
            {
                ContactRecord other = (ContactRecord) o;
                // Fields are compared in the order tag, identifier, items, entries, and the
                // comparison stops at the first mismatch. null equals only null, and the lists use
                // ArrayList.equals element by element.
                if (tag == null)
                {
                    if (other.tag != null)
                    {
                        result = false;
                    }
                }
                else if (!tag.equals(other.tag))
                {
                    result = false;
                }
                if (result)
                {
                    if (identifier == null)
                    {
                        if (other.identifier != null)
                        {
                            result = false;
                        }
                    }
                    else if (!identifier.equals(other.identifier))
                    {
                        result = false;
                    }
                    if (result)
                    {
                        if (items == null)
                        {
                            if (other.items != null)
                            {
                                result = false;
                            }
                        }
                        else if (!items.equals(other.items))
                        {
                            result = false;
                        }
                        if (result)
                        {
                            if (entries == null)
                            {
                                if (other.entries != null)
                                {
                                    result = false;
                                }
                            }
                            else if (!entries.equals(other.entries))
                            {
                                result = false;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    public int hashCode()
    {
        int t;
        if (tag == null)
        {
            t = 0;
        }
        else
        {
            t = tag.hashCode();
        }
        // Folds the four field hashes with multiplier 31 starting from 1, giving
        // (((31+t)*31+i)*31+h)*31+e, and int overflow simply wraps. Example: a new record with a
        // null identifier has empty lists whose hash is 1. That gives 961, then 29791, then
        // (29791+1)*31 = 923552, and finally 923553.
        int result = (t + 31) * 31;

        int i;
        if (identifier == null)
        {
            i = 0;
        }
        else
        {
            i = identifier.hashCode();
        }
        result = (result + i) * 31;

        int h;
        if (items == null)
        {
            h = 0;
        }
        else
        {
            h = items.hashCode();
        }
        result = (result + h) * 31;

        int e;
        if (entries == null)
        {
            e = 0;
        }
        else
        {
            e = entries.hashCode();
        }

        return result + e;
    }
}
