/*
 * Maps a click on the load-more bar to an action based on the bar's current state. The states more
 * and cmcc are reported through onStateChanged, timeout asks the listener to retry, network_error
 * opens the system settings, and loading is ignored.
 */
package unnamed;

import android.view.View;

import com.iflytek.viafly.restaurant.ui.RestaurantMoreView;

/**
 * More栏点击Listener.
 */
public class MoreViewClickListener implements View.OnClickListener {
    final RestaurantMoreView moreView;

	public MoreViewClickListener(RestaurantMoreView moreView) {
        this.moreView = moreView;
    }

    @Override
	public void onClick(View v) {
		// The state is fetched again for each branch. Listener calls are skipped when no listener
		// is set, so the click then does nothing.
		if (MoreState.more == RestaurantMoreView.getState(moreView)) {
			if (RestaurantMoreView.getMoreListener(moreView) != null) {
				RestaurantMoreView.getMoreListener(moreView).onStateChanged(
						MoreState.more);
			}
		} else if (MoreState.loading == RestaurantMoreView.getState(moreView)) {
			// 加载中，不处理点击
		} else if (MoreState.network_error == RestaurantMoreView.getState(moreView)) {
			AndroidUtils.openSystemSettings(RestaurantMoreView.getHostContext(moreView));
		} else if (MoreState.timeout == RestaurantMoreView.getState(moreView)) {
			if (RestaurantMoreView.getMoreListener(moreView) != null) {
				RestaurantMoreView.getMoreListener(moreView).retry();
			}
		} else if (MoreState.cmcc == RestaurantMoreView.getState(moreView)) {
			if (RestaurantMoreView.getMoreListener(moreView) != null) {
				RestaurantMoreView.getMoreListener(moreView).onStateChanged(
						MoreState.cmcc);
			}
		}
	}
}
