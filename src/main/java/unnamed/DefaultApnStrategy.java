/*
 * Strategy that ApnManager selects for unrecognised carriers; it adds nothing beyond the base.
 */
package unnamed;

public class DefaultApnStrategy extends ApnStrategy {

    public DefaultApnStrategy(ApnManager manager) {
        super(manager);
    }

}
