package unnamed;

/**
 * Marker type of the public HelpItem constructor (see HelpItem); callers pass null.
 */
public final class AccessMarker {
    private AccessMarker() {
    }
}
