/*
 * Switches DownloadListActivity between its two tabs. Message 0 selects the downloading tab and 1
 * selects the finished tab; other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.viafly.download.ui.DownloadListActivity;

public class DownloadTabHandler extends Handler {

	final DownloadListActivity activity;
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the constructing thread, so
	 * messages run on that thread.
	 */
	public DownloadTabHandler(DownloadListActivity activityParam) {
		this.activity = activityParam;
	}

	@Override
	public void handleMessage(Message msg) {
		// The selected tab gets the select image and style and the other the unselect color and
		// style, so both tabs are restyled on every switch before the refresh.
		switch (msg.what) {
		case 0:
			DownloadListActivity.setInDownloadingPage(activity,true);
			DownloadListActivity.getDownloadingTab(activity).setCustomBackgound("image.download_tab_select",0);
			DownloadListActivity.getDownloadingTab(activity).setCustomStyle("style_download_tab_select",0);
			
			DownloadListActivity.getFinishTab(activity).setCustomBackgound("color.download_tab_unselect",0);
			DownloadListActivity.getFinishTab(activity).setCustomStyle("style_download_tab_unselect",0);
			DownloadListActivity.refreshActivity(activity);
			break;
		case 1:
			DownloadListActivity.setInDownloadingPage(activity,false);
			DownloadListActivity.getFinishTab(activity).setCustomBackgound("image.download_tab_select",0);
			DownloadListActivity.getFinishTab(activity).setCustomStyle("style_download_tab_select",0);
			
			DownloadListActivity.getDownloadingTab(activity).setCustomBackgound("color.download_tab_unselect",0);
			DownloadListActivity.getDownloadingTab(activity).setCustomStyle("style_download_tab_unselect",0);
			DownloadListActivity.refreshActivity(activity);
			break;
		default:
			break;
		}
	}

}
