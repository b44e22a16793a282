/*
 * A serializable pair of public, mutable strings. Two pairs are equal when both fields match, and
 * null matches only null.
 */
package unnamed;

import java.io.Serializable;

public class StringPair implements Serializable
{
    public String first;

    public String second;

    @Override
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
                // Because it compares exact classes, an instance of a subclass is never equal to a
                // plain StringPair.
                result = false;
            }
            else
            {
                StringPair other = (StringPair) o;
                if (first == null)
                {
                    if (other.first != null)
                    {
                        result = false;
                    }
                }
                else if (!first.equals(other.first))
                {
                    result = false;
                }
                if (result)
                {
                    if (second == null)
                    {
                        if (other.second != null)
                        {
                            result = false;
                        }
                    }
                    else if (!second.equals(other.second))
                    {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        int p;
        if (first == null)
        {
            p = 0;
        }
        else
        {
            p = first.hashCode();
        }
        int s;
        if (second == null)
        {
            s = 0;
        }
        else
        {
            s = second.hashCode();
        }
        // Equals 31*(31+p)+s; when both fields are null it gives 961. The fields are public, so
        // changing them after the pair is placed in a hash set or map changes its hash.
        return ((p + 31) * 31) + s;
    }
}
