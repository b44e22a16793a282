/*
 * Runs the countdown ticks of a CountDownTimer on the given looper. It holds the timer's monitor
 * while it works, so start and cancel cannot run in the middle of a tick.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

class CountDownHandler extends Handler
{
    final CountDownTimer timer;

    CountDownHandler(CountDownTimer timer, Looper looper)
    {
        super(looper);
        this.timer = timer;
    }

    @Override
    public void handleMessage(Message msg)
    {
        synchronized (timer)
        {
            if (timer.cancelled)
                return;
            long millisLeft = timer.stopTimeMillis - SystemClock.elapsedRealtime();
            if (millisLeft <= 0)
            {
                timer.onFinish();
            }
            else if (millisLeft < timer.countdownInterval)
            {
                sendMessageDelayed(obtainMessage(1), millisLeft);
            }
            else
            {
                long lastTickStart = SystemClock.elapsedRealtime();
                timer.onTick(millisLeft);
                long delay = lastTickStart + timer.countdownInterval - SystemClock.elapsedRealtime();
                // If onTick ran longer than one interval, whole intervals are added until the
                // delay is positive. With an interval of 1000 and a 2500 ms onTick, the delay goes
                // -1500, then -500, then 500.
                while (delay < 0)
                    delay += timer.countdownInterval;
                sendMessageDelayed(obtainMessage(1), delay);
            }
        }
    }
}
