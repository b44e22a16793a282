/*
 * Applies playback and network messages to the music search screen's list adapter and loading
 * animation. Each case sets flags on the adapter and then calls notifyDataSetChanged so rows
 * redraw. The exceptions are 7 and 8, which only show or hide the business loading image and its
 * animation. The codes match those sent by MusicSearchListener (0, 1, 2, 4, 10, 11) and
 * MusicSearchReceiver (5, 6, 7, 8).
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.womusicplugin.MusicSearchActivity;

public class PlayerHandler extends Handler {

	final MusicSearchActivity activity;

	public PlayerHandler(MusicSearchActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Before any case runs, the player's current position is copied to the activity and the
		// adapter. So even codes with no case still resync the highlighted row.
		MusicSearchActivity.setPlayIndex(activity, MusicSearchActivity.getPlayer(activity).getCurrentPosition());
		MusicSearchActivity.getAdapter(activity).setPlayIndex(MusicSearchActivity.getPlayIndex(activity));
		switch (msg.what) {
			case 0:// ready
				MusicSearchActivity.getAdapter(activity).setLoading(false);
				MusicSearchActivity.getAdapter(activity).setPaused(false);
				MusicSearchActivity.getAdapter(activity).notifyDataSetChanged();
				break;
			case 1:// loading
				MusicSearchActivity.getAdapter(activity).setLoading(true);
				MusicSearchActivity.getAdapter(activity).notifyDataSetChanged();
				break;
			case 2:// playing
				MusicSearchActivity.getAdapter(activity).setLoading(false);
				MusicSearchActivity.getAdapter(activity).setBuffering(false);
				MusicSearchActivity.getAdapter(activity).setPaused(false);
				MusicSearchActivity.getAdapter(activity).notifyDataSetChanged();
				break;

			// Codes 4 and 11 do the same thing: the row is shown as paused and not playing.
			case 4:
				MusicSearchActivity.getAdapter(activity).setPaused(true);
				MusicSearchActivity.getAdapter(activity).setPlaying(false);
				MusicSearchActivity.getAdapter(activity).notifyDataSetChanged();
				break;

			case 5:
				MusicSearchActivity.getAdapter(activity).setNetworkAvailable(true);
				MusicSearchActivity.getAdapter(activity).notifyDataSetChanged();
				break;

			// This toast is the only user-visible note of a lost network. The adapter flag it
			// clears is set again by code 5.
			case 6:
				Toast.makeText(activity, activity.getString(R.string.music_nonet_error),
				        Toast.LENGTH_SHORT).show();
				MusicSearchActivity.getAdapter(activity).setNetworkAvailable(false);
				MusicSearchActivity.getAdapter(activity).notifyDataSetChanged();
				break;
			case 7:
				MusicSearchActivity.getBusinessLoadImage(activity).setVisibility(View.VISIBLE);
				MusicManager.startAnimation(MusicSearchActivity.getBusinessAnimation(activity),
				        MusicSearchActivity.getBusinessLoadImage(activity));
				break;
			case 8:
				MusicManager.stopAnimation(MusicSearchActivity.getBusinessAnimation(activity),
				        MusicSearchActivity.getBusinessLoadImage(activity));
				MusicSearchActivity.getBusinessLoadImage(activity).setVisibility(View.GONE);
				break;
			case 10: // 播放完成
				MusicSearchActivity.getAdapter(activity).setPlaying(false);
				MusicSearchActivity.getAdapter(activity).notifyDataSetChanged();
				break;
			case 11:
				MusicSearchActivity.getAdapter(activity).setPaused(true);
				MusicSearchActivity.getAdapter(activity).setPlaying(false);
				MusicSearchActivity.getAdapter(activity).notifyDataSetChanged();
				break;
		}
	}

}
