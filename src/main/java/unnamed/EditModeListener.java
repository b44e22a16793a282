/*
 * Passes edit-mode changes from the home root view to Home's dialog context and switches wake
 * messages. Entering edit mode sends the start-wake message. Leaving it schedules the wake message
 * after 800 ms.
 */
package unnamed;

import com.iflytek.viafly.Home;
import com.iflytek.viafly.skin.customView.HomeRootView;

public class EditModeListener implements
		HomeRootView.OnEditModeChangeLintener {
	final Home home;

	public EditModeListener(Home home) {
		this.home = home;
	}

	@Override
    public void onEditModeChange(boolean isEditMode) {
        AppLogger.d("ViaFly_Home", "----->>onEditModeChange() isEditMode = " + isEditMode);
        // 置于编辑模式
        Home.getDialogModeContext(home).setEditMode(isEditMode);
        if (isEditMode) {
            Home.sendStartWakeMessage(home);
        } else {
            Home.sendWakeMessage(home,800L);
        }
    }
}
