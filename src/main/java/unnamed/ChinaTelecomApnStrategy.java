/*
 * Strategy that ApnManager selects for China Telecom; it adds nothing beyond the base.
 */
package unnamed;

public class ChinaTelecomApnStrategy extends ApnStrategy {

    public ChinaTelecomApnStrategy(ApnManager manager) {
        super(manager);
    }

}
