/*
 * Shows the details of one song or ringtone download. On confirm, it runs a chain of checks and
 * then starts the download. onCreate reads a request type and a MusicDownLoadInfo from the intent
 * and fills the views. The title strings show that 7 is the music case and 9 the tone case.
 * onClick reports every outcome to the handler as an empty message. Starting a download does two
 * things: it hands the same extras to MusicDownLoadService, and it asks DownloadController to
 * fetch the file into musicSaveDir under the name built by buildDownloadFileName.
 * checkDownloadState both tests and records the cache entry, so the file-exists branch must undo
 * what it recorded.
 */
package com.iflytek.viafly.chinamobile.music;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.womusicplugin.WoMusicPluginBaseActivity;
import com.iflytek.yd.util.system.SDCardHelper;

import java.io.File;

import unnamed.AppLogger;
import unnamed.DownloadController;
import unnamed.MusicDownLoadHandler;
import unnamed.MusicManager;

public class MusicDownLoadActivity extends WoMusicPluginBaseActivity implements View.OnClickListener {
    /**
     * Ends with a slash, so a file name can be appended directly; onClick joins it with
     * buildDownloadFileName for both the existence check and the download target.
     */
    private static final String musicSaveDir = SDCardHelper.getExternalStorageDirectory()
            + "/ViaFly/Music/";
    // downloadinfomation
    private MusicDownLoadInfo downloadInfo;
    /**
     * onClick sends 0 for no network, 3 for no mounted SD card, 2 for an item already in the
     * download cache, 4 for a file already on disk and 1 for a started download.
     */
    private Handler handler = new MusicDownLoadHandler(this);
    /**
     * Other values, including the default 0 when the extra is missing, leave the info views
     * unfilled and start no DownloadController download.
     */
    private int requestType;
    private TextView titleView;
    // music information
    private TextView songNameView;
    private TextView singerView;
    private TextView sizeView;
    private TextView priceView;
    // the confirm and back button
    private TextView confirmTextView;
    private LinearLayout confirmLayout;
    private ImageButton backButton;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.music_download_confirm_layout) {
            AppLogger.d("Via_MusicDownLoadActivity", "onClick");
            // The checks stop at the first one that fails. checkDownloadState must run before the
            // file check, because for a new item it records the cache entry that the existing-file
            // branch then removes.
            if (!MusicManager.isNetworkAvailable(this)) {
                this.handler.sendEmptyMessage(0);
            } else if (!MusicManager.isSdCardMounted())
                this.handler.sendEmptyMessage(3);
            else if (this.checkDownloadState(this.requestType))
                this.handler.sendEmptyMessage(2);
            else if (this.fileExists(musicSaveDir + this.buildDownloadFileName())) {
                // No download starts, so the cache entry that checkDownloadState just added goes.
                MusicManager.removeCacheItem(this.downloadInfo.getDownloadUrl(), this.requestType);
                this.handler.sendEmptyMessage(4);
            } else {
                // The service receives the same extras so that, when a download finishes, it can
                // find this info by its download URL.
                Intent downloadService = new Intent();
                downloadService.putExtra("REQUEST_TYPE", this.requestType);
                downloadService.putExtra("DOWNLOAD_RESULT", this.downloadInfo);
                downloadService.setClass(this, MusicDownLoadService.class);
                startService(downloadService);
                AppLogger.d("Via_MusicDownLoadActivity",
                        "file name = " + this.downloadInfo.getFileName());
                AppLogger.d("Via_MusicDownLoadActivity",
                        "file uri = " + this.downloadInfo.getDownloadUrl());
                AppLogger.d("Via_MusicDownLoadActivity", "file path = " + musicSaveDir
                        + this.downloadInfo.getFileName());
                // Request type 7 becomes download type 5 and type 9 becomes type 6.
                // MusicDownLoadService.downloadStatusChanged maps these types back to its music
                // and tone maps.
                if (this.requestType == 7) {
                    DownloadController.getInstance(MusicDownLoadActivity.this).startDownload(
                            5, this.buildDownloadFileName(),
                            this.downloadInfo.getDownloadUrl(), musicSaveDir + this.buildDownloadFileName());
                    this.handler.sendEmptyMessage(1);
                } else if (this.requestType == 9) {
                    DownloadController.getInstance(MusicDownLoadActivity.this).startDownload(
                            6, this.buildDownloadFileName(),
                            this.downloadInfo.getDownloadUrl(), musicSaveDir + this.buildDownloadFileName());
                    this.handler.sendEmptyMessage(1);
                }
                // Disabling the confirm layout stops a second tap from starting another download;
                // nothing in this class makes it clickable again.
                confirmLayout.setClickable(false);
                confirmTextView.setText(getString(R.string.music_bought_tips));
            }
        } else if (v.getId() == R.id.music_download_goback) {
            this.finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.RGBA_8888);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viafly_music_download);
        Intent intent = this.getIntent();
        this.requestType = intent.getIntExtra("REQUEST_TYPE", 0);
        // Both updateInfoViews and buildDownloadFileName read this info for types 7 and 9.
        this.downloadInfo = (MusicDownLoadInfo) intent.getParcelableExtra("DOWNLOAD_RESULT");
        AppLogger.d("Via_MusicDownLoadActivity", "request type = " + this.requestType);
        // initial all views
        confirmTextView = (TextView) findViewById(R.id.music_download_confirm);
        confirmLayout = (LinearLayout) findViewById(R.id.music_download_confirm_layout);
        confirmLayout.setOnClickListener(this);
        backButton = (ImageButton) findViewById(R.id.music_download_goback);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.download_title);
        songNameView = (TextView) findViewById(R.id.song_name);
        singerView = (TextView) findViewById(R.id.song_singer);
        this.sizeView = (TextView) findViewById(R.id.song_size);
        this.priceView = (TextView) findViewById(R.id.song_price);
        this.updateInfoViews();
    }

    /**
     * update information views
     */
    private void updateInfoViews() {
        if (this.requestType == 7) {
            this.titleView.setText(getString(R.string.music_download_title));
            // getFileSize must be a decimal byte count, and it is shown in whole KB by integer
            // division: "2048000" gives 2000.
            Long songSize = Long.parseLong(downloadInfo.getFileSize()) / 1024;
            this.songNameView.setText(this.downloadInfo.getSongName());
            this.singerView.setText(this.downloadInfo.getSingerName());
            this.sizeView.setText(songSize + getString(R.string.music_size_unit));
            // The price is cut at the first '[', so "2元[x]" shows "2元". With no '[', indexOf gives
            // -1, substring throws, and the catch shows the whole string.
            int startIndex = this.downloadInfo.getPriceInfo().indexOf("[");
            try {
                this.priceView.setText(this.downloadInfo.getPriceInfo().substring(0, startIndex));
            } catch (Exception e) {
                this.priceView.setText(this.downloadInfo.getPriceInfo());
            }
        } else if (this.requestType == 9) {
            this.titleView.setText(getString(R.string.tone_download_title));
            Long songSize = Long.parseLong(downloadInfo.getFileSize()) / 1024;
            this.songNameView.setText(this.downloadInfo.getSongName());
            this.singerView.setText(this.downloadInfo.getSingerName());
            this.sizeView.setText(songSize + getString(R.string.music_size_unit));
            String price = this.downloadInfo.getTonePrice();
            try {
                Float originPrice = Float.parseFloat(price);
                // The tone price is divided by 100 before display: "200" shows as "2.0" plus the
                // unit. A value that does not parse is shown as it is.
                originPrice = originPrice / 100;
                this.priceView.setText(originPrice + " " + getString(R.string.music_price_unit));
            } catch (Exception e) {
                this.priceView.setText(price);
            }
        }
    }

    private boolean fileExists(String filePath) {
        // A null path counts as absent.
        if (filePath == null)
            return false;
        File downFile = new File(filePath);
        if (downFile.exists()) {
            return true;
        } else {
            return false;
        }
    }

    private String buildDownloadFileName() {
        // The name is song_singer_suffix.mp3, with '/' replaced by '_' so the name cannot add
        // directories. For song "A/B", singer "C" and type 9 it is "A_B_C_振铃.mp3". String.valueOf
        // turns a null name into "null", and any other type gets no suffix, as in "A_B_C_.mp3".
        StringBuilder b = new StringBuilder();
        b.append(String.valueOf(this.downloadInfo.getSongName()).replace('/', '_'));
        b.append("_");
        b.append(String.valueOf(this.downloadInfo.getSingerName()).replace('/', '_'));
        b.append("_");
        if (this.requestType == 7) {
            b.append("全曲");
        } else if (this.requestType == 9) {
            b.append("振铃");
        }
        b.append(".mp3");
        return b.toString();

    }

    /**
     * check if the current downloadInfo is in the downloaded cache
     * return true if it exists in cache or there is no downloadInfo
     * else return false
     */
    public boolean checkDownloadState(int requestType) {
        // A true result means the item counts as already downloading, and onClick then stops. A
        // null cache returns false and records nothing. Whether the type's map is empty or lacks
        // this content id, the content id and URL are recorded with replaceCacheItem and false is
        // returned.
        boolean result = true;
        if (this.downloadInfo != null) {
            AppLogger.d("Via_MusicDownLoadActivity", "mMusicDownLoadInfo != null");
            if (MusicManager.getDownloadCache() != null) {
                AppLogger.d("Via_MusicDownLoadActivity", "getSaveObject != null");
                if (!MusicManager.getDownloadCache().getMap(requestType).isEmpty()) {
                    AppLogger.d("Via_MusicDownLoadActivity", "hashmap is not empty");
                    if (MusicManager.containsCacheItem(this.downloadInfo.getContentId(), requestType)) {
                        result = true;
                        AppLogger.d("Via_MusicDownLoadActivity", "sameDownloadMusic");
                    } else {
                        result = false;
                        MusicManager.replaceCacheItem(this.downloadInfo.getContentId(),
                                this.downloadInfo.getDownloadUrl(), requestType);
                        AppLogger.d("Via_MusicDownLoadActivity", "dont same");
                    }
                } else {
                    MusicManager.replaceCacheItem(this.downloadInfo.getContentId(), this.downloadInfo.getDownloadUrl(),
                            requestType);
                    AppLogger.d("Via_MusicDownLoadActivity", "addContentIdUrlItem");
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }
}
