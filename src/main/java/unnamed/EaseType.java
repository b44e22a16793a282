/*
 * Lists four easing styles, def, smooth, increase and weaken, as plain constants.
 */
package unnamed;

public enum EaseType {
    def,
    smooth,
    increase,
    weaken,
}
