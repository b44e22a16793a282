package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 倒计时器
 * 
 */
public abstract class CountDownTimer
{
    /**
     * Messages with what 1 drive the ticks on the given looper.
     */
    private Handler handler;
    private final long millisInFuture;

    public CountDownTimer(long millisInFuture,
            long countDownInterval, Looper looper)
    {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
        handler = new CountDownHandler(this, looper);
    }

    /**
     * The interval in millis that the user receives callbacks
     */
    final long countdownInterval;

    long stopTimeMillis;

    boolean cancelled;

    /**
     * 取消倒计时
     */
    public synchronized final void cancel()
    {
        // Removes the pending tick; the flag also stops the tick that a tick running meanwhile (or
        // onTick itself) posts. A later start() begins a new countdown.
        cancelled = true;
        handler.removeMessages(1);
    }

    /**
     * 开始重新倒计时
     * 
     * @return CountDownTimer
     */
    public synchronized final CountDownTimer start()
    {
        cancelled = false;
        // A duration of zero or less calls onFinish at once on the caller's thread, with no
        // onTick.
        if (millisInFuture <= 0)
        {
            onFinish();
        }
        else
        {
            // elapsedRealtime keeps the end time fixed when the wall clock changes.
            stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
            // The first tick is handled immediately, not after one interval.
            handler.sendMessage(handler.obtainMessage(1));
        }
        return this;
    }

    /**
     * 倒计时过程中回调
     * 
     * @param millisUntilFinished
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * 倒计时结束，回调
     */
    public abstract void onFinish();

}
