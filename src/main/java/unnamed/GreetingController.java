/*
 * Supplies the welcome text by stepping through a cached list of greetings, one item per call. It
 * falls back to a time-of-day greeting once the list is used up or missing. The read position is
 * kept in app settings, so it carries over between instances. Loading happens once in the
 * constructor, so changes to the cache after construction are not seen.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.business.operation.entity.GreetingInfo;
import com.iflytek.yd.business.operation.entity.GreetingItem;

import java.util.ArrayList;

public class GreetingController implements WelcomeController {

	/**
	 * Set only when a cached greeting was returned; the time-based fallback leaves it false.
	 */
	private boolean welcomeSpoken;
	private Context context;
	private ConfigManager greetingCache;
	private int currentPosition;
	private GreetingInfo greetingInfo;

	public GreetingController(Context context) {
		this.context = context;
		loadGreeting(context);
	}

	private void loadGreeting(Context context) {
		greetingCache = ConfigManager.getInstance(context);
		currentPosition = AppSettings.getInstance().getIntOrDefault(
		        "com.iflytek.viaflyWELCOME_SPEECH_CURRENT_POSITION", 0);

		// 从文本读取Greeting对象
		greetingInfo = (GreetingInfo) AppSettings.getInstance().readObject(
		        "/data/data/com.iflytek.viafly/viafly_cache_greeting.txt");
		AppLogger.logDebug("ViaFly_Home_GreetingController", "checkWelcom---mGreetingInfo="
		        + greetingInfo + " pos=" + currentPosition);
	}

	@Override
	public String getWelcomeText() {

		if (null != greetingInfo) {
			AppLogger.logDebug("ViaFly_Home_GreetingController", "getWelcomeStr--1---");
			// 如果欢迎语不为空，获取欢迎语内容集合
			ArrayList greetings = (ArrayList) greetingInfo.getGreetingList();
			if (null != greetings) {
				int lastPosition = greetings.size() - 1;
				AppLogger.logDebug("ViaFly_Home_GreetingController", "getWelcomeStr--2---size "
				        + greetings.size());
				// 如果当前记录的位置没有到最后，则从集合中取出一项欢迎语内容
				if (lastPosition >= 0) {
					// Example: with three greetings and a stored position of 2, the third item is
					// returned and 3 is saved. The next call finds 3 beyond the last index 2 and
					// falls through to the time-based text.
					if (currentPosition >= 0 && currentPosition <= lastPosition) {
						welcomeSpoken = true;
						GreetingItem newContent = (GreetingItem) greetings.get(currentPosition);
						// 更新记录的位置
						AppSettings.getInstance().putInt(
						        "com.iflytek.viaflyWELCOME_SPEECH_CURRENT_POSITION", ++currentPosition);
						AppLogger.logDebug("ViaFly_Home_GreetingController",
						        "getWelcomeStr--3--- " + newContent.getContent() + " pos="
						                + currentPosition);
						return newContent.getContent();
					}
				}
			} else {
				AppLogger.logDebug("ViaFly_Home_GreetingController", "getWelcomeStr--2---NULL ");
			}
		}

		return WelcomeHelper.pickWelcomeByTime(context);

	}

	@Override
	public boolean isWelcomeSpoken() {
		return welcomeSpoken;
	}

}
