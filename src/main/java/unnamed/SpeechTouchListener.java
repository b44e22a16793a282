/*
 * Touch handler for the mic button. On press it stores position and time, cancels any active
 * result handler and shows "listening". On release it uses isClickGesture: a still hold of at
 * least 1000 ms with an idle handler is only logged, and any other release is passed to onClick as
 * a main button click.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.handle.interfaces.IResultHandler;

class SpeechTouchListener implements View.OnTouchListener {
	
	final BluetoothSpeechView owner;
	
	SpeechTouchListener(BluetoothSpeechView owner)
	{
		this.owner=owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				owner.downX = x;
				owner.downY = y;
				owner.speechView.getMicImage().setCustomBackgound("image.main_button_mic_pressed", 0);
				owner.downTime=System.currentTimeMillis();
				
				// A new press cancels whichever result handler is active, giving speakButton_down
				// as the reason.
				ResultHandler currentResultHandler = HandleBlackboard.getActivitedHandler();
				if (currentResultHandler != null)
				{
					currentResultHandler.cancel(IResultHandler.CancelReason.speakButton_down);
				}
				
				// 修改提示文字
				owner.titleText.setText("正在收听...");

				break;
			}
			case MotionEvent.ACTION_UP:
			{
				// Example: a 200 ms tap fails the duration check, so isClickGesture is false and
				// onClick runs; holding still for 1500 ms while idle gives true and only logs.
				if (owner.isClickGesture(owner.downX, owner.downY, x, y, owner.downTime, System.currentTimeMillis(), 1000))
				{
				   AppLogger.logDebug("Via_BlueToothSpeechView", "ACTION LONG PRESSED");
				}
				else
				{
					owner.onClick(owner.speechView.getMainButton());
				}
				break;
			}
			
			case MotionEvent.ACTION_CANCEL:
				owner.speechView.getMicImage().setCustomBackgound("image.main_button_mic", 0);
				
				break;
				
			default:
				break;
		}
		
		// Returning true consumes every event, so the button's own click handling never runs and
		// onClick is reached only from ACTION_UP above.
		return true;
		
	}

}
