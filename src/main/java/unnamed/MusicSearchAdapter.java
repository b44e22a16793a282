/*
 * Builds a fresh row for each song in getView, numbered from 1, and tags rows from lockedCount on
 * as network songs. Only the row at playIndex gets a coloured title and a state line built from
 * the player flags the owner sets. If that song is a network song, the row also gets a tap link or
 * the three business buttons. A button reports to clickCallback and sends its request through a
 * helper that is made once and kept; the answer starts a page or reaches errorCallback.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.viafly.chinamobile.music.MusicDownLoadActivity;
import com.iflytek.viafly.chinamobile.music.MusicDownLoadInfo;
import com.iflytek.viafly.chinamobile.music.ToneBuyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the music list: the playlist songs (local songs first, lockedCount of them), the row at
 * the play index showing the player state. A network song's row can show the business buttons
 * (download the song, download the tone, set it as ring back tone), which ask the music server and
 * open the download or tone page with its answer.
 */
public class MusicSearchAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Never null, because setItems swaps a null list for an empty one, so getCount then returns 0
	 * instead of failing.
	 */
	private List items = new ArrayList();
	private int lockedCount;
	/**
	 * -1 matches no position, so no row shows a state line or business buttons.
	 */
	private int playIndex = -1;
	private boolean itemClicked;
	private boolean businessShown;
	private boolean showBusinessOnSelected;
	private boolean networkAvailable;
	private boolean playError;
	private boolean loading;
	private boolean buffering;
	private boolean paused;
	private boolean playing;
	private ClickCallback clickCallback;
	private ErrorCallback errorCallback;
	private MusicDownLoadHelper downLoadHelper;
	private MusicRequestHelper toneHelper;

	public MusicSearchAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List items) {
		this.items = items == null ? new ArrayList() : items;
	}

	/** Number of local songs at the top of the list. */
	public void setLockedCount(int lockedCount) {
		this.lockedCount = lockedCount;
	}

	public void setPlayingIndex(int index) {
		this.playIndex = index;
	}

	public void setPlayIndex(int index) {
		this.playIndex = index;
	}

	public void setItemClicked(boolean itemClicked) {
		this.itemClicked = itemClicked;
	}

	public boolean isBusinessShown() {
		return businessShown;
	}

	public void setBusinessShown(boolean businessShown) {
		this.businessShown = businessShown;
	}

	public void setShowBusinessOnSelected(boolean showBusinessOnSelected) {
		this.showBusinessOnSelected = showBusinessOnSelected;
	}

	public void setNetConnected(boolean connected) {
		this.networkAvailable = connected;
	}

	public void setNetworkAvailable(boolean available) {
		this.networkAvailable = available;
	}

	public void setPlayError(boolean playError) {
		this.playError = playError;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		// Starting to load clears an earlier play error, so a later state line no longer reads as
		// failed.
		if (loading) {
			playError = false;
		}
	}

	public void setBuffering(boolean buffering) {
		this.buffering = buffering;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
		if (playing) {
			playError = false;
		}
	}

	public void setClickCallback(ClickCallback clickCallback) {
		this.clickCallback = clickCallback;
	}

	public void setErrorCallback(ErrorCallback errorCallback) {
		this.errorCallback = errorCallback;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cast means setItems must be given a list whose elements are all MusicItem.
		final MusicItem item = (MusicItem) items.get(position);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(16, 12, 16, 12);

		TextView title = new TextView(context);
		String singer = item.getSinger();
		// For example, position 0, name A, singer B and lockedCount 1 give "1. A - B"; at position
		// 1 the same song reads "2. A - B  [网络]". A null singer drops the " - B" part.
		title.setText((position + 1) + ". " + item.getName() + (singer == null ? "" : " - " + singer)
				+ (position < lockedCount ? "" : "  [网络]"));
		row.addView(title);

		if (position == playIndex) {
			title.setTextColor(Color.rgb(0x33, 0x99, 0xff));
			TextView state = new TextView(context);
			state.setText(stateText());
			row.addView(state);
			// A network song that is played can show its business buttons.
			if (position >= lockedCount && item.getNetworkType() == 1) {
				// showBusinessOnSelected can be set by the owner ahead of time; otherwise the tap
				// link below turns both flags on.
				if (businessShown || showBusinessOnSelected) {
					row.addView(createBusinessBar(item));
				} else {
					TextView more = new TextView(context);
					more.setText("下载 / 彩铃 >>");
					more.setGravity(Gravity.RIGHT);
					more.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							businessShown = true;
							showBusinessOnSelected = true;
							// Redraws the list so that getView builds this row again, this time
							// with the business bar in place of the link.
							notifyDataSetChanged();
						}
					});
					row.addView(more);
				}
			}
		}
		return row;
	}

	/**
	 * Returns the first flag that is true, in a fixed order, so loading outranks buffering, error,
	 * pause and play. For example, loading and paused both true give 正在加载..., and itemClicked
	 * alone gives 正在播放. With no flag set the line is empty.
	 */
	private String stateText() {
		if (loading) {
			return "正在加载...";
		}
		if (buffering) {
			return "正在缓冲...";
		}
		if (playError) {
			return "播放失败";
		}
		if (paused) {
			return "已暂停";
		}
		if (playing || itemClicked) {
			return "正在播放";
		}
		return "";
	}

	private View createBusinessBar(final MusicItem item) {
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.addView(createBusinessButton("下载歌曲", new View.OnClickListener() {
			public void onClick(View v) {
				requestDownload(7, item.getNote());
			}
		}));
		bar.addView(createBusinessButton("下载铃音", new View.OnClickListener() {
			public void onClick(View v) {
				requestDownload(9, item.getNote());
			}
		}));
		bar.addView(createBusinessButton("设为彩铃", new View.OnClickListener() {
			public void onClick(View v) {
				requestTone(item.getNote());
			}
		}));
		return bar;
	}

	private Button createBusinessButton(String text, View.OnClickListener listener) {
		Button button = new Button(context);
		button.setText(text);
		// The enabled state is read once, when the row is built, so a change to networkAvailable
		// shows only after the list is redrawn.
		button.setEnabled(networkAvailable);
		button.setOnClickListener(listener);
		return button;
	}

	/** 7 asks for the song's download, 9 for the tone's; the answer opens the download page. */
	private void requestDownload(int requestType, String contentId) {
		if (clickCallback != null) {
			clickCallback.onBusinessClick();
		}
		// The helper and its callback are built on the first request and reused; errorCallback is
		// read when an error arrives, so a later setErrorCallback still takes effect.
		if (downLoadHelper == null) {
			downLoadHelper = new MusicDownLoadHelper(context, new MusicDownLoadCallback() {
				public void onResult(MusicDownLoadInfo result, int businessType) {
					// A null result opens nothing and reports no error either.
					if (result != null) {
						Intent intent = new Intent(context, MusicDownLoadActivity.class);
						intent.putExtra("REQUEST_TYPE", businessType);
						intent.putExtra("DOWNLOAD_RESULT", result);
						// NEW_TASK lets the start work even when context is not an activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}

				public void onError(String resultCode, int businessType) {
					if (errorCallback != null) {
						errorCallback.onError(resultCode);
					}
				}
			});
		}
		downLoadHelper.sendDownLoadRequest(requestType, contentId,
				MusicManager.buildCommandUrl(context, requestType));
	}

	/** Asks for the song's tone information; the answer opens the tone page. */
	private void requestTone(String contentId) {
		if (clickCallback != null) {
			clickCallback.onBusinessClick();
		}
		if (toneHelper == null) {
			toneHelper = new MusicRequestHelper(context, new MusicRequestCallback() {
				public void onResult(OperationResult result) {
					if (result != null) {
						Intent intent = new Intent(context, ToneBuyActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}

				public void onError(String errorCode) {
					if (errorCallback != null) {
						errorCallback.onError(errorCode);
					}
				}
			});
		}
		// The content id is stored in MusicManager first and then read back through getMusicUrl
		// for the request.
		MusicManager.setMusicUrl(contentId);
		toneHelper.sendRequest(4, MusicManager.getMusicUrl(), MusicManager.buildCommandUrl(context, 4));
	}
}
