/*
 * Passes speech-button events from the home root view to Home. A click calls Home.onClick with the
 * speech view's main button as the source view. A long click checks the speech wake switch.
 */
package unnamed;

import com.iflytek.viafly.Home;
import com.iflytek.viafly.skin.customView.HomeRootView;

public class SpeechButtonListener implements HomeRootView.OnSpeechButtonLintener {
	final Home home;

	public SpeechButtonListener(Home home) {
		this.home = home;
	}

	@Override
    public void onClick() {
        AppLogger.d("ViaFly_Home", "----->>onClick()");
        // 实际处理点击事件
        home.onClick(Home.getSpeechView(home).getMainButton());
    }

	@Override
    public void onLongClick() {
        AppLogger.d("ViaFly_Home", "----->>onLongClick()");
        Home.checkSpeechWakeSwitch(home);
    }
}
