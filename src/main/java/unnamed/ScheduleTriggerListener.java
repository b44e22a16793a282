package unnamed;

/**
 * Actions from a triggered reminder dialog: close, delay by milliseconds, or business handling.
 */
public interface ScheduleTriggerListener
{

    public abstract void onClose2();

    public abstract void onDelay2(long milliseconds);

    public abstract void onBusiness();

}
