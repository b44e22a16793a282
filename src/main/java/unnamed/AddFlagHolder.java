/*
 * Contract for any object holding a boolean add flag, read and set.
 */
package unnamed;

public abstract interface AddFlagHolder
{
    public abstract boolean getAddFlag();

    public abstract void setAddFlag(boolean addFlag);
}
