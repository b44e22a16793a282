/*
 * Holds one global boxed Boolean constant, fixed at false.
 */
package unnamed;

public class Flags {
    public static final Boolean enabled = false;
}
