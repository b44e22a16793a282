/*
 * Handles messages for the headset service: every message first cancels the service's timer.
 * Message 100 passes the current headset mode and the bundle's isLongPress value to the service's
 * media-key dispatch.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.iflytek.client.headset.HeadsetService;

public class HeadsetMessageHandler extends Handler
{
  final HeadsetService service;

  public HeadsetMessageHandler(HeadsetService service) {
    this.service = service;
  }

  @Override
  public void handleMessage(Message msg)
  {
    HeadsetService.getTimer(this.service).cancel();
    AppLogger.logMessage(HeadsetService.getTag(this.service), "handleMessage() | msg=" + msg.toString());
    // Only what 100 is handled here; any other code only cancels the timer before reaching super.
    switch (msg.what)
    {
    case 100:
      Bundle data = msg.getData();
      int curMode = HeadsetManager.getInstance().getMode();
      boolean isLongPress = data.getBoolean("isLongPress");
      HeadsetService.dispatchMediaKey(this.service, curMode, isLongPress);
    }

    super.handleMessage(msg);
  }
}
