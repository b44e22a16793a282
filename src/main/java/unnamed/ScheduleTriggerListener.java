/*
 * Actions on a triggered reminder: close it, delay it by milliseconds, or handle its business.
 */
package unnamed;

public interface ScheduleTriggerListener
{

    public abstract void onClose();

    public abstract void onDelay(long milliseconds);

    public abstract void onBusiness();

}
