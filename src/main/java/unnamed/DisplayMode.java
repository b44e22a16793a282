/*
 * Enumerates two display modes, dialogmode and other, as plain constants.
 */
package unnamed;

public enum DisplayMode {
    dialogmode,
    other;
}
