package unnamed;

/**
 * Marker for the items that the list adapters (ItemListAdapter) hold: entries, contacts, menu
 * items, auth results. It declares nothing; it only types the adapters' lists.
 */
public interface AuthInfoBase {
}
