/*
 * Base for the per-carrier APN strategies, each bound to the ApnManager that created it.
 */
package unnamed;

public abstract class ApnStrategy {
    final ApnManager manager;
    public ApnStrategy(ApnManager manager){
        this.manager = manager;
    }
}
