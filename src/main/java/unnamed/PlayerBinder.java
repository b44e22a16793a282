/*
 * Binder returned to bound clients so they can reach the WidgetMediaPlayerService instance
 * directly within the same process.
 */
package unnamed;

import android.os.Binder;

import com.iflytek.viafly.dialogmode.player.WidgetMediaPlayerService;

public class PlayerBinder extends Binder {
	final WidgetMediaPlayerService service;
	public PlayerBinder(WidgetMediaPlayerService service){
		super();
		this.service = service;
	}

	public WidgetMediaPlayerService getService() {
		return service;
	}
}
