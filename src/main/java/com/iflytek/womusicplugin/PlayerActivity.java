/*
 * Shows a player screen for the music plugin's current track and keeps it in step with the shared
 * player by polling. onCreate binds the views, reads the current item, starts a half-second tick
 * loop on TickTimerHandler, and registers receivers for playback error, buffering, completion and
 * force exit. Each tick copies state, position, duration, lyrics and singer image into the views.
 * The error and completion receivers zero the display and set mIsAllowwedPlay, so the next button
 * press replays the item instead of pausing or resuming. The button is routed through
 * DispatchHandler, and onDestroy stops ticking, unregisters the receivers and stops the player.
 */
package com.iflytek.womusicplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.womusicplugin.utility.Lyrics;
import com.iflytek.viafly.skin.customView.XImageButton;
import com.iflytek.viafly.skin.customView.XImageView;
import com.iflytek.viafly.skin.customView.XLyricsPlayer;
import com.iflytek.womusicplugin.control.CustomProgressDialog;
import com.iflytek.womusicplugin.imp.BitmapStretcher;
import com.iflytek.womusicplugin.imp.ForceExitReceiver;
import com.iflytek.womusicplugin.imp.WoMusicPluginImp;
import com.iflytek.womusicplugin.inf.ExitInfo;
import com.iflytek.womusicplugin.inf.PlayableItemInf;
import com.iflytek.womusicplugin.inf.PlayerInf;
import com.iflytek.womusicplugin.inf.PluginResource;
import com.iflytek.womusicplugin.inf.WoMusicPluginFactory;
import com.iflytek.womusicplugin.utility.MusicTimeFormater;

@SuppressWarnings("deprecation")
public class PlayerActivity extends WoMusicPluginBaseActivity implements
		View.OnClickListener, ScrollLayout.OnScreenChangeListener, SeekBar.OnSeekBarChangeListener,
		ForceExitReceiver.ExitListener, DialogInterface.OnCancelListener {

	/**
	 * Delay between ticks in milliseconds. With the 240-tick limit in TickTimerHandler, buffering
	 * gives up after about 240 × 500 ms = 120 s without reaching PLAYING.
	 */
	private static final int TICK_INTERVAL = 500;// 毫秒

	/**
	 * Message codes for DispatchHandler and TickTimerHandler. Each handler switches only on its
	 * own codes.
	 */
	private static final int DOWNLOAD_URL_FAIL = 7;

	private static final int DOWNLOAD_LYRIC_FAIL = 8;

	private static final int DOWNLOAD_IMAGE_FAIL = 9;

	private static final int TICK_MSG_WHAT = 17;

	private static final int PLAY_OR_PAUSE = 16;

	private DispatchHandler mDispatchHandler = null;

	private TickTimerHandler mTickTimerHandler = null;

	private PluginResource mRes = null;

	private Lyrics mCurLyric = null;

	private Bitmap mCurSingerBitmap = null;

	// UI组件
	// 展示区
	private XImageView mSingerImage = null;
	private LinearLayout mAboveSplashLayout = null;
	private ImageView mAboveSplashPoint1 = null;
	private ImageView mAboveSplashPoint2 = null;
	private ScrollLayout mScrollLayout = null;
	private XLyricsPlayer mCurLayoutPlayer = null;
	private TextView mMusicSongName = null;
	private TextView mMusicSingerName = null;
	// 操作区
	private LinearLayout mPlayControlPanel = null;
	private LinearLayout mBelowSplashLayout = null;
	private RelativeLayout mWologoInfo = null;
	private TextView mWologoInfoText = null;
	private ImageView mWologoInfoImg = null;
	private XImageButton mPlayOrPauseBtn = null;
	private TextView mCurTimeText = null;
	private TextView mTotalTimeText = null;
	private SeekBar mProgressBar = null;

	private PlayerInf mPlayerInf = null;

	private WoMusicPluginImp mWoMusicPlugin = null;

	private PlayableItemInf mPlayItem = null;

	/**
	 * Set once a tick has pushed the service's image or lyrics into the views, so later ticks
	 * leave them alone. Both are cleared when DispatchHandler starts a replay.
	 */
	private boolean mIsSingerImageLoad = false;
	private boolean mIsMusicLyricLoad = false;
	/**
	 * True after an error or completion. Ticks then keep the display zeroed, and the next
	 * play-button press starts the current item again.
	 */
	private boolean mIsAllowwedPlay = false;

	/**
	 * Guards the force-exit receiver so it is registered at most once and unregistered only while
	 * registered.
	 */
	private boolean mIsExitRes = false;

	/**
	 * True between onResume and onPause. onForceExit finishes the screen only while this is set.
	 */
	private boolean mIsActive = false;

	private ForceExitReceiver mForceExitRes = null;

	// 标题栏
	private LinearLayout mTitleLayout = null;
	private Bitmap mTitleBitmap = null;
	private BitmapDrawable mTitleDrawable = null;

	private CustomProgressDialog mWaitDlg = null;

	private boolean isLocal = false;

	public static final boolean IS_PLUGIN = true;

	public static final String PLAYERRES = "playerres";

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
		WoMusicPluginImp wmp = WoMusicPluginImp.getInstance();
		mRes = wmp.getPluginRes();
		// Layout and view ids are looked up by name through the plugin's resource table rather
		// than through generated constants.
		setContentView(mRes.getLayoutId("layoutid_player"));
		initBasicComponent();
		// Must run before the first tick so that the tick can find mPlayerInf. If the plugin is
		// not running, mPlayerInf stays null and the first tick returns without queuing another.
		initPlayer();
		mTickTimerHandler = new TickTimerHandler();
		mDispatchHandler = new DispatchHandler();
		// Both handlers must exist before this call, because startTickTimer posts to
		// mTickTimerHandler.
		startTickTimer();
		registerReceiver();
		// Cleared so that addExitReceiver actually registers.
		mIsExitRes = false;
		addExitReceiver();
		// Shows the buffering tip. The first tick that sees PLAYING hides it again.
		showWaitDlg();
        
        // Builds the placeholder singer photo by drawing the theme drawable onto a width × width
        // bitmap, where width is a dimension resource. The real image replaces it once the service
        // has one.
        int width = (int) getResources().getDimension(mRes.getTextId("photo_frame_scale"));
        Drawable resDb = ThemeManager.getInstance().getDrawable(
                "image.wo_photo", 0);
        if (resDb != null) {
            Bitmap bitmap = Bitmap.createBitmap(width, width,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            resDb.setBounds(0, 0, width, width);
            resDb.draw(canvas);
            mSingerImage.setImageDrawable(new BitmapDrawable(BitmapStretcher
                    .getStretchBitmap(bitmap, width, width)));
        }

	}

	@Override
	protected void onPause() {
		super.onPause();
		mIsActive = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsActive = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ticking stops first, so no queued tick reads the player or views after teardown.
		stopTickTimer();
		unRegisterReceiver();
		if (mPlayerInf != null) {
			// Stops the shared player, so leaving this screen ends playback.
			mPlayerInf.stop();
		}
		removeExitReceiver();
		if (mCurSingerBitmap != null) {
			// Recycles the bitmap a tick took from the player service, not a copy of it.
			mCurSingerBitmap.recycle();
		}
		dismissWaitDlg();
	}

	private boolean isActivate() {
		return mIsActive;
	}

	/**
	 * Registers three receivers, each on a single action. unRegisterReceiver removes all three
	 * without checking, so the two calls must stay paired.
	 */
	private void registerReceiver() {
		IntentFilter errorCodeIntentFilter = new IntentFilter(
				"com.iflytek.womusicplugin.playbackerror");
		registerReceiver(mReceiveErrorRes, errorCodeIntentFilter);

		IntentFilter bufPerIntentFilter = new IntentFilter(
				"com.iflytek.womusicplugin.buffering");
		registerReceiver(mBufferingRes, bufPerIntentFilter);

		IntentFilter completeIntentFilter = new IntentFilter(
				"com.iflytek.womusicplugin.playbackcomplete");
		registerReceiver(mPlayCompleteRes, completeIntentFilter);
	}

	private void initBasicComponent() {
		mSingerImage = (XImageView) findViewById(mRes
				.getViewId("viewid_player_singerimg"));

		mAboveSplashLayout = (LinearLayout) findViewById(mRes
				.getViewId("viewid_player_splashpointlyt"));

		mAboveSplashPoint1 = (ImageView) findViewById(mRes
				.getViewId("viewid_player_splashpoint1"));
		mAboveSplashPoint2 = (ImageView) findViewById(mRes
				.getViewId("viewid_player_splashpoint2"));

		mCurLayoutPlayer = (XLyricsPlayer) findViewById(mRes
				.getViewId("viewid_player_lyriccontroller"));
		mMusicSongName = (TextView) findViewById(mRes
				.getViewId("viewid_player_musicname"));

		mMusicSingerName = (TextView) findViewById(mRes
				.getViewId("viewid_player_singername"));
		mPlayControlPanel = (LinearLayout) findViewById(mRes
				.getViewId("viewid_player_playercontrol"));

		mBelowSplashLayout = (LinearLayout) findViewById(mRes
				.getViewId("viewid_player_belowsplash"));

		mWologoInfo = (RelativeLayout) findViewById(mRes
				.getViewId("viewid_player_wologoonfo"));
		mWologoInfoText = (TextView) findViewById(mRes
				.getViewId("viewid_player_wologotext"));
		mWologoInfoImg = (ImageView) findViewById(mRes
				.getViewId("viewid_player_wologoimg"));

		mPlayOrPauseBtn = (XImageButton) findViewById(mRes
				.getViewId("viewid_player_playbtn"));

		mCurTimeText = (TextView) findViewById(mRes
				.getViewId("viewid_player_curtime"));

		mTotalTimeText = (TextView) findViewById(mRes
				.getViewId("viewid_player_totaltime"));

		mProgressBar = (SeekBar) findViewById(mRes
				.getViewId("viewid_player_seekbar"));
		mProgressBar.setOnSeekBarChangeListener(this);

		mPlayOrPauseBtn.setOnClickListener(this);

	}

	private void unRegisterReceiver() {
		unregisterReceiver(mReceiveErrorRes);
		unregisterReceiver(mBufferingRes);
		unregisterReceiver(mPlayCompleteRes);
	}

	/**
	 * Maps the "playerrorcode" extra to a toast. A missing extra reads as -1 and falls to the
	 * default message. Codes 2 and 14 report a network timeout, 15 asks the user to check the
	 * network, 8 says the song does not exist, and 10 says the format is unsupported.
	 */
	private BroadcastReceiver mReceiveErrorRes = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& "com.iflytek.womusicplugin.playbackerror".equals(intent
							.getAction())) {
				int errCode = intent.getIntExtra("playerrorcode", -1);
				switch (errCode) {
				// 1.网络超时
				case 2:
				case 14:
					Toast.makeText(PlayerActivity.this, "网络超时，请稍后再试",
							Toast.LENGTH_LONG).show();
					// Posted to the UI thread because handleError changes views.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							handleError();
						}
					});
					break;
				// 2.请检查手机网络（建议net或wifi下使用）
				case 15:
					Toast.makeText(PlayerActivity.this,
							"请检查手机网络（请尽量在net或wifi下使用）", Toast.LENGTH_LONG)
							.show();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							handleError();
						}
					});
					break;
				// 3.服务器没有资源该歌曲！
				case 8:
					Toast.makeText(PlayerActivity.this, "该歌曲不存在!",
							Toast.LENGTH_LONG).show();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							handleError();
						}
					});
					break;
				// 4.音乐文件格式不支持（由于文件损坏或者音乐文件格式不支持）
				case 10:
					Toast.makeText(PlayerActivity.this, "暂不支持播放该格式的音乐文件",
							Toast.LENGTH_LONG).show();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							handleError();
						}
					});
					break;
				default:
					Toast.makeText(
							PlayerActivity.this,
							getString(mRes.getTextId("strid_play_error_tip")),
							Toast.LENGTH_LONG).show();
					handleError();
					break;
				}
			}
		}

		// Puts the screen into the stopped state: play icon, zero progress and zero times. It sets
		// mIsAllowwedPlay so the next press replays the item, and ends the tick loop.
		private void handleError() {
			dismissWaitDlg();
			mPlayOrPauseBtn.setCustomBackgound("image.wo_play", 0);
			mProgressBar.setProgress(0);
			mCurTimeText.setText(new MusicTimeFormater(0, true).getTheTimeStr());
			mTotalTimeText.setText(new MusicTimeFormater(0, true)
					.getTheTimeStr());
			mIsAllowwedPlay = true;
			stopTickTimer();

		}
	};

	private BroadcastReceiver mBufferingRes = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& "com.iflytek.womusicplugin.buffering".equals(intent
							.getAction())) {
				// Percentage buffered, from 0 to 100. It is scaled to the bar's max, which ticks
				// set to the duration. For example, max 200000 and 45 give 200000 × 0.45 = 90000.
				final int bufferingPer = intent.getIntExtra("buffervalue", 0);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mProgressBar.setSecondaryProgress((int) (mProgressBar
								.getMax() * (bufferingPer * 0.01)));
					}
				});
			}
		}
	};

	private BroadcastReceiver mPlayCompleteRes = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& "com.iflytek.womusicplugin.playbackcomplete".equals(intent
							.getAction())) {
				// Set before the UI reset is posted, so any tick that runs afterwards also shows
				// zeros.
				mIsAllowwedPlay = true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mPlayOrPauseBtn.setCustomBackgound("image.wo_play", 0);
						mCurTimeText.setText(new MusicTimeFormater(0, true)
								.getTheTimeStr());
						mTotalTimeText.setText(new MusicTimeFormater(0, true)
								.getTheTimeStr());
						mProgressBar.setProgress(0);
					}
				});
				stopTickTimer();
			}
		}
	};

	/**
	 * Reads the shared player and, if it has a current item, fills in song, singer, position and
	 * duration. If the plugin is not running, it shows a toast and leaves mPlayerInf null, which
	 * turns both handlers into no-ops.
	 */
	private void initPlayer() {

		mWoMusicPlugin = WoMusicPluginImp.getInstance();
		if (!mWoMusicPlugin.isRunning()) {
			Toast.makeText(this, "插件没有运行\ue511", Toast.LENGTH_SHORT).show();
			return;
		}
		mPlayerInf = mWoMusicPlugin.getPlayer();

		if (mPlayerInf.getCurrentItem() != null) {
			mPlayItem = mPlayerInf.getCurrentItem();
			mMusicSongName.setText(mPlayItem.getSongName());
			mMusicSingerName.setText(mPlayItem.getSinger());
			mCurTimeText.setText(new MusicTimeFormater(mPlayerInf.getPosition(),
					true).getTheTimeStr());
			mTotalTimeText.setText(new MusicTimeFormater(
					mPlayerInf.getDuration(), true).getTheTimeStr());
		}
	}

	private void startTickTimer() {
		// Clears any pending tick first, so only one loop runs. The first tick then fires
		// immediately.
		stopTickTimer();
		mTickTimerHandler.sendEmptyMessage(TICK_MSG_WHAT);
	}

	private void stopTickTimer() {
		mTickTimerHandler.removeMessages(TICK_MSG_WHAT);
	}

	private void queueNextTick() {
		// Every tick schedules its successor through this method, except the tick that hits the
		// buffering timeout.
		mTickTimerHandler.sendEmptyMessageDelayed(TICK_MSG_WHAT, TICK_INTERVAL);
	}

	public void getCurPlayState() {
	}

	/**
	 * Drives the screen. Each TICK_MSG_WHAT message refreshes every view from the player and
	 * queues the next tick. mIsBufferOver turns true on the first PLAYING tick, and mTickCount
	 * counts ticks until then. reset() clears both before a replay.
	 */
	private class TickTimerHandler extends Handler {

		public boolean mIsBufferOver = false;

		private int mTickCount = 0;

		private void reset() {
			mIsBufferOver = false;
			mTickCount = 0;
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case TICK_MSG_WHAT:
				// Returning here without queuing a tick ends the loop.
				if (mPlayerInf == null) {
					break;
				}
				if (PlayerInf.PlayState.PLAYING.equals(mPlayerInf.getState())) {
					dismissWaitDlg();
					// The first PLAYING tick marks buffering as over, which stops the timeout
					// count below.
					if (!mIsBufferOver) {
						mIsBufferOver = true;
						mTickCount = 0;
						WoMusicPluginFactory.log("JDOE", "开始播放歌曲");
					}
					if (mPlayerInf != null) {
						String comString = mPlayerInf.getSongFrom();
						String logoString = (String) (mWologoInfoText.getText());
						// The source label is written only while it is hidden. Once shown, later
						// ticks do not change it.
						if (!logoString.equalsIgnoreCase(comString)
								&& mWologoInfoText.getVisibility() != View.VISIBLE) {
							mWologoInfoText.setText(mPlayerInf.getSongFrom());
							mWologoInfoText.setVisibility(View.VISIBLE);
						}
					}
					mPlayOrPauseBtn.setCustomBackgound("image.wo_stop", 0);
				} else {
					if (mPlayerInf != null) {
						String comString = mPlayerInf.getSongFrom();
						String logoString = (String) (mWologoInfoText.getText());
						if (!logoString.equalsIgnoreCase(comString)
								&& mWologoInfoText.getVisibility() != View.VISIBLE) {
							mWologoInfoText.setText(mPlayerInf.getSongFrom());
							mWologoInfoText.setVisibility(View.VISIBLE);
						}
					}
					mPlayOrPauseBtn.setCustomBackgound("image.wo_play", 0);
				}
				mCurTimeText.setText(new MusicTimeFormater(mPlayerInf
						.getPosition(), true).getTheTimeStr());
				mTotalTimeText.setText(new MusicTimeFormater(mPlayerInf
						.getDuration(), true).getTheTimeStr());
				Lyrics curLrc = mWoMusicPlugin.getPlayerService().getLyric();
				// Lyrics are installed once. Until the service has them, each tick re-applies the
				// "searching for lyrics" placeholder.
				if (curLrc != null && !mIsMusicLyricLoad) {
					mCurLyric = curLrc;
					mCurLayoutPlayer.setLyrics(mCurLyric);
					mIsMusicLyricLoad = true;
				}
				if (curLrc == null && !mIsMusicLyricLoad) {
					mCurLyric = Lyrics.parse("[00:00.00]正在搜索歌词...");
					mCurLayoutPlayer.setLyrics(mCurLyric);
				}
				// Scrolls the lyric view to the current position.
				mCurLayoutPlayer.update(mPlayerInf.getPosition());
				// Max is set to the duration before progress, so the position fits the bar's
				// range.
				mProgressBar.setMax(mPlayerInf.getDuration());
				mProgressBar.setProgress(mPlayerInf.getPosition());
				// After an error or completion, this overwrites the values just written with
				// zeros, keeping the stopped look.
				if (mIsAllowwedPlay) {
					mPlayOrPauseBtn.setCustomBackgound("image.wo_play", 0);
					mCurTimeText.setText(new MusicTimeFormater(0, true)
							.getTheTimeStr());
					mTotalTimeText.setText(new MusicTimeFormater(0, true)
							.getTheTimeStr());
					mProgressBar.setProgress(0);
				}
				// 歌手图片加载
				Bitmap img = mWoMusicPlugin.getPlayerService().getImage();
				// The image is stretched to the square photo frame only once per track. Recycled
				// bitmaps are skipped.
				if (img != null &&
						!mWoMusicPlugin.getPlayerService().getImage().isRecycled() &&
						!mIsSingerImageLoad) {
					mCurSingerBitmap = img;
					if (mCurSingerBitmap != null && !mCurSingerBitmap.isRecycled()) {
						WoMusicPluginImp wmp = WoMusicPluginImp.getInstance();
						PluginResource mRes = wmp.getPluginRes();
						int width = (int) getResources().getDimension(
								mRes.getTextId("photo_frame_scale"));
						mSingerImage.setImageDrawable(new BitmapDrawable(
								BitmapStretcher.getStretchBitmap(mCurSingerBitmap,
										width, width)));
						mIsSingerImageLoad = true;
					}
				}
				
				// Until PLAYING is seen, ticks are counted. Ticks 1 to 240 queue the next one. On
				// tick 241, 241 > 240, so the timeout lyric is shown, the service is told, and no
				// further tick is queued.
				if (!mIsBufferOver) {
					mTickCount++;
					if (mTickCount > 240) {
						mCurLyric = Lyrics.parse("[00:00.00]歌曲请求超时!");
						mCurLayoutPlayer.setLyrics(mCurLyric);
						mIsMusicLyricLoad = true;
						mCurLayoutPlayer.update(mPlayerInf.getPosition());
						mWoMusicPlugin.getPlayerService().onBufferingTimeOut();
					} else {
						queueNextTick();
					}
				} else {
					queueNextTick();
				}
			}
		}
	}

	/**
	 * Handles the play button. PLAYING pauses and PAUSED resumes after clearing the in-call flag.
	 * Other states fall through unchanged. If mIsAllowwedPlay is set, it also replays the current
	 * item from scratch.
	 */
	private class DispatchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWNLOAD_LYRIC_FAIL:
				// Clears the lyric view when given DOWNLOAD_LYRIC_FAIL.
				mCurLayoutPlayer.setLyrics(null);
				break;
			case DOWNLOAD_IMAGE_FAIL:
				mSingerImage.setImageBitmap(null);
				break;
			case PLAY_OR_PAUSE:
				if (mPlayerInf == null) {
					break;
				}
				if (PlayerInf.PlayState.PLAYING.equals(mPlayerInf.getState())) {
					mPlayOrPauseBtn.setCustomBackgound("image.wo_play", 0);
					mPlayerInf.pause();
				} else if (PlayerInf.PlayState.PAUSED.equals(mPlayerInf.getState())) {
					mPlayOrPauseBtn.setCustomBackgound("image.wo_stop", 0);
					mPlayerInf.setInCall(false);
					mPlayerInf.resume();
				}
				if (mIsAllowwedPlay) {
					showWaitDlg();
					mCurLyric = Lyrics.parse("[00:00.00]正在搜索歌词...");
					mCurLayoutPlayer.setLyrics(mCurLyric);
					mPlayerInf.play(mPlayerInf.getCurrentItem());
					// Restarts ticking with cleared counters, so the 120 s buffering limit starts
					// again.
					resetandStartTicktimer();
					mIsAllowwedPlay = false;
					
					//重置加载控制变量
					mIsSingerImageLoad = false;
					mIsMusicLyricLoad = false;
				}
				break;
			default:
				break;
			}
		}
	}

	private void addExitReceiver() {
		if (!mIsExitRes) {
			mForceExitRes = new ForceExitReceiver(this);
			IntentFilter inf = new IntentFilter();
			inf.addAction("com.iflytek.womusicplugin.action");
			mIsExitRes = true;
			registerReceiver(mForceExitRes, inf);
		}
	}

	private void removeExitReceiver() {
		if (mIsExitRes) {
			unregisterReceiver(mForceExitRes);
			mIsExitRes = false;
		}
	}

	/**
	 * Records an ExitInfo on the plugin singleton before finishing, so that the plugin can read
	 * how this page ended.
	 */
	private void forceExit() {
		ExitInfo info = new ExitInfo(1, 0);
		WoMusicPluginImp imp = WoMusicPluginImp.getInstance();
		imp.setPageExitInfo(info);
		finish();
	}

	private void resetandStartTicktimer() {
		// Removes pending ticks and clears the counters before the immediate tick, so the timeout
		// count starts from zero.
		stopTickTimer();
		mTickTimerHandler.reset();
		mTickTimerHandler.sendEmptyMessage(TICK_MSG_WHAT);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == mPlayOrPauseBtn.getId()) {
			// The click is queued on DispatchHandler rather than handled inline, so the play logic
			// runs as a main-looper message.
			Message msg = mDispatchHandler.obtainMessage();
			msg.what = PLAY_OR_PAUSE;
			mDispatchHandler.sendMessage(msg);
		}
	}

	@Override
	public void onScreenChange(int currentIndex) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onForceExit() {
		// Ignored while the screen is not in the foreground.
		if (isActivate()) {
			forceExit();
		}
	}

	private void showWaitDlg() {
		// Looks up the buffering tip each time. A missing view is skipped.
		View v = findViewById(mRes.getViewId("viewid_player_buffingtip"));
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
	}

	private void dismissWaitDlg() {
		View v = findViewById(mRes.getViewId("viewid_player_buffingtip"));
		if (v != null) {
			v.setVisibility(View.INVISIBLE);
		}
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unregisters first because initActivity registers all receivers again. This prevents
        // double registration.
        unRegisterReceiver();
        removeExitReceiver();
        initActivity();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling a dialog that reports to this listener closes the screen.
        finish();
    }
    /**
     * Re-runs the onCreate setup for a new intent. It resets the load flags, rereads the player,
     * replaces both handlers and restarts ticking, then re-registers the receivers and redraws the
     * placeholder photo. mIsActive is cleared here and set again by the onResume that follows.
     */
    private void initActivity() {
        mIsSingerImageLoad = false;
        mIsMusicLyricLoad = false;
        mIsAllowwedPlay = false;
        mIsExitRes = false;
        mIsActive = false;
        isLocal = false;
        initPlayer();
        // Clears ticks pending on the old handler before replacing it. Otherwise the old loop
        // would keep running alongside the new one.
        stopTickTimer();
        mTickTimerHandler = new TickTimerHandler();
        mDispatchHandler = new DispatchHandler();
        startTickTimer();
        registerReceiver();
        mIsExitRes = false;
        addExitReceiver();
        showWaitDlg();

        int width = (int) getResources().getDimension(mRes.getTextId("photo_frame_scale"));
        Drawable resDb = ThemeManager.getInstance().getDrawable(
                "image.wo_photo", 0);
        if (resDb != null) {
            Bitmap bitmap = Bitmap.createBitmap(width, width,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            resDb.setBounds(0, 0, width, width);
            resDb.draw(canvas);
            mSingerImage.setImageDrawable(new BitmapDrawable(BitmapStretcher
                    .getStretchBitmap(bitmap, width, width)));
        }

    }
}
