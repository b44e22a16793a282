/*
 * Two ring types; CarModeDismissListener maps NOT_DIY_RING to op code 15 and NOT_COLOR_RING to 14.
 */
package unnamed;

public enum RingType{
    NOT_COLOR_RING, NOT_DIY_RING;

}
