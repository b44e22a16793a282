/*
 * Callback interface that receives a selected AppItem.
 */
package unnamed;

public interface ItemCallback
{

    public abstract void onItemSelected(AppItem appitem);
}
