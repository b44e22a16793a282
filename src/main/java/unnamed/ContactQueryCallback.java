/*
 * Receives an array of contact strings together with a change flag.
 */
package unnamed;

public abstract interface ContactQueryCallback
{
    public abstract void onQueryResult(String[] contacts, boolean changeFlag);
}
