/*
 * When the timer fires, checks HeadsetManager's isKeyguardReleased(). If it is false, the task
 * dispatches a press through HeadsetService with true and 100. If it is true, the task only logs.
 */
package unnamed;

import com.iflytek.client.headset.HeadsetService;

import java.util.TimerTask;

public class LongPressTask extends TimerTask
{

    final HeadsetService service;

    public LongPressTask(HeadsetService headsetservice) {
        service = headsetservice;
    }

    @Override
    public void run()
    {
        AppLogger.d(HeadsetService.getTag(service),(new StringBuilder("task || ")).append("keyUpEvent = ").append(HeadsetManager.getInstance().isKeyguardReleased()).toString());
        if(!HeadsetManager.getInstance().isKeyguardReleased())
        {
            AppLogger.d(HeadsetService.getTag(service),"task || longPress");
            HeadsetService.dispatchPress(service,true, 100);
        }
    }
}
