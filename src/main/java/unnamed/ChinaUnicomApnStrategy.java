/*
 * Strategy that ApnManager selects for China Unicom; it adds nothing beyond the base.
 */
package unnamed;

public class ChinaUnicomApnStrategy extends ApnStrategy {

    public ChinaUnicomApnStrategy(ApnManager manager) {
        super(manager);
    }

}
