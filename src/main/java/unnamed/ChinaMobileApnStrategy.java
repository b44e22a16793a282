/*
 * Strategy that ApnManager selects for China Mobile; it adds nothing beyond the base.
 */
package unnamed;

public class ChinaMobileApnStrategy extends ApnStrategy {

    public ChinaMobileApnStrategy(ApnManager manager) {
        super(manager);
    }

}
