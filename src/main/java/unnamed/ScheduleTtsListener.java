/*
 * Events a schedule speech client receives: init, begin, interruption, completion.
 */
package unnamed;

public abstract interface ScheduleTtsListener
{
    void onInit();

    void onPlayBegin();

    void onInterrupted();

    void onPlayCompleted();
}
