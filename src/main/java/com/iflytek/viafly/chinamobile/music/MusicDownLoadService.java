/*
 * Keeps the info for each download the activity starts, listens to DownloadController, and sends
 * one up report per finished download through MusicUpReportHelper. onStart files each info under
 * its download URL, in the music map for request type 7 or the tone map for type 9.
 * downloadStatusChanged looks up finished download types 5 and 6 in those maps. If both queues are
 * empty, the report is sent at once; otherwise it is queued. MusicUploadCallback drives the next
 * steps through the static accessors, and processNextReport always serves the music queue before
 * the tone queue.
 */
package com.iflytek.viafly.chinamobile.music;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppLogger;
import unnamed.DownloadController;
import unnamed.DownloadStatusListener;
import unnamed.MusicManager;
import unnamed.MusicUpReportHelper;
import unnamed.MusicUploadCallback;

public class MusicDownLoadService extends Service implements DownloadStatusListener {
    // HashMap<url,MusicDownLoadInfo>
    private HashMap musicInfoMap;
    // tone's HashMap<url,MusicDownLoadInfo>
    private HashMap toneInfoMap;
    // MusicDownLoadInfo to report
    private MusicDownLoadInfo currentInfo;
    /**
     * Holds the info from the latest onStart; only onStart reads it.
     */
    private MusicDownLoadInfo pendingInfo;
    // music's MusicDownLoadInfo which need report
    private ArrayList musicQueue;
    // tone's MusicDownLoadInfo which need report
    private ArrayList toneQueue;
    // Log TAG
    private String logTag = "Via_MusicDownLoadService";
    // download request type
    private int requestType;
    // upReport count
    private int reportCount = 0;
    // Service Context
    private Context context;
    // upReport helper class
    private MusicUpReportHelper reportSender;

    // Accessors for MusicUploadCallback, which retries or advances the report queue.
    public static String getLogTag(MusicDownLoadService service) {
        return service.logTag;
    }

    public static int getReportCount(MusicDownLoadService service) {
        return service.reportCount;
    }

    public static void setReportCount(MusicDownLoadService service, int count) {
        service.reportCount = count;
    }

    public static void incrementReportCount(MusicDownLoadService service) {
        service.reportCount++;
    }

    public static MusicDownLoadInfo getCurrentInfo(MusicDownLoadService service) {
        return service.currentInfo;
    }

    public static HashMap getMusicInfoMap(MusicDownLoadService service) {
        return service.musicInfoMap;
    }

    public static HashMap getToneInfoMap(MusicDownLoadService service) {
        return service.toneInfoMap;
    }

    public static ArrayList getMusicQueue(MusicDownLoadService service) {
        return service.musicQueue;
    }

    public static ArrayList getToneQueue(MusicDownLoadService service) {
        return service.toneQueue;
    }

    public static void sendMusicUpReportFor(MusicDownLoadService service, MusicDownLoadInfo info) {
        service.sendMusicUpReport(info);
    }

    public static void sendToneUpReportFor(MusicDownLoadService service, MusicDownLoadInfo info) {
        service.sendToneUpReport(info);
    }

    public static void processReportQueue(MusicDownLoadService service) {
        service.processNextReport();
    }

    private void initReportSender() {
        // Uses the application context. It is built in onCreate, which runs before any onStart or
        // status callback can ask for a report.
        this.reportSender = new MusicUpReportHelper(
                this.context.getApplicationContext(), new MusicUploadCallback(this));
    }

    private void sendMusicUpReport(MusicDownLoadInfo downMessage) {
        if (downMessage != null) {
            AppLogger.d(this.logTag,
                    "sendMusicUpReportRequest contentid = " + downMessage.getContentId());
            // Music reports use command 8 and carry the info's report parameter. Tone reports use
            // command 10 and send an empty parameter.
            this.reportSender.sendUpReport(8,
                    downMessage.getContentId(), downMessage.getReportParam(), downMessage.getFileSize(),
                    MusicManager.buildCommandUrl(this.context, 8));
        }
    }

    private void processNextReport() {
        // Takes the head with get(0) and does not remove it, so calling again before the entry is
        // removed resends the same item.
        if (!this.musicQueue.isEmpty() || !this.toneQueue.isEmpty()) {
            if (!this.musicQueue.isEmpty()) {
                AppLogger.d(this.logTag, "upReportArraylist || sendMusicUpReportRequest");
                this.currentInfo = (MusicDownLoadInfo) this.musicQueue.get(0);
                this.sendMusicUpReport(this.currentInfo);
            } else if (this.musicQueue.isEmpty() && !this.toneQueue.isEmpty()) {
                AppLogger.d(this.logTag, "upReportArraylist || sendToneUpReportRequest");
                this.currentInfo = (MusicDownLoadInfo) this.toneQueue.get(0);
                this.sendToneUpReport(this.currentInfo);
            }
        }
    }

    private void sendToneUpReport(MusicDownLoadInfo downMessage) {
        if (downMessage != null) {
            AppLogger.d(this.logTag, "sendToneUpReportRequest contentid = " + downMessage.getContentId());
            this.reportSender.sendUpReport(10,
                    downMessage.getContentId(), "", downMessage.getFileSize(),
                    MusicManager.buildCommandUrl(this.context, 10));
        }
    }

    /**
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent arg0) {
        // The service is only started, never bound.
        return null;
    }

    /**
     * Create Service
     *
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.d(this.logTag, "Oncreate");
        this.context = this;
        this.initReportSender();
        // Registered under the class's simple name, before the maps and queues below exist.
        DownloadController.getInstance(this.context).registerDownloadListener(
                MusicDownLoadService.class.getSimpleName(), this);
        // These collections live only as long as this service instance.
        this.musicInfoMap = new HashMap();
        this.toneInfoMap = new HashMap();
        this.musicQueue = new ArrayList();
        this.toneQueue = new ArrayList();
    }

    /**
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        AppLogger.d(this.logTag, "OnDestroy");

        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    /**
     * Start Service
     *
     * @see android.app.Service#onStart(android.content.Intent, int)
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A restarted service can receive a null intent; nothing is filed then.
        if (intent != null) {
            this.requestType = intent.getIntExtra("REQUEST_TYPE", 0);
            this.pendingInfo = (MusicDownLoadInfo) intent.getParcelableExtra("DOWNLOAD_RESULT");
            if (this.pendingInfo != null) {
                AppLogger.d(this.logTag, "onStart || contentid = " + this.pendingInfo.getContentId());
                if (this.requestType == 7) {
                    // A second onStart for the same URL replaces the earlier info.
                    this.musicInfoMap.put(this.pendingInfo.getDownloadUrl(), this.pendingInfo);
                } else if (this.requestType == 9) {
                    this.toneInfoMap.put(this.pendingInfo.getDownloadUrl(), this.pendingInfo);
                }
            }
        }
    }

    /**
     * @see android.app.Service#onUnbind(android.content.Intent)
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void downloadError(int type, Intent intent) {

    }

    @Override
    public void downloadStatusChanged(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            int downType = intent.getIntExtra("type", 0);
            String downUrl = intent.getStringExtra("url");
            if ("com.iflytek.viaflycom.iflytek.yd.download.finished".equals(action)) {
                AppLogger.d(this.logTag, "downloadStatusChanged || download finish");
                // Type 5 is the music download started for request type 7, and type 6 is the tone
                // download for type 9.
                if (downType == 5) {
                    // Empty queues mean no report is waiting, so this one is sent now. Otherwise
                    // its info joins the queue for processNextReport.
                    if (this.musicQueue.isEmpty() && this.toneQueue.isEmpty()) {
                        this.reportCount++;
                        this.currentInfo = (MusicDownLoadInfo) this.musicInfoMap.get(downUrl);
                        if (null == this.currentInfo) {
                            // An unknown URL returns here, before the cache entry for that URL is
                            // removed.
                            return;
                        }
                        AppLogger.d(this.logTag, "onreceiver contentid = " + this.currentInfo.getContentId());
                        this.sendMusicUpReport(this.currentInfo);
                    } else if (this.musicInfoMap.get(downUrl) != null) {
                        this.musicQueue.add(this.musicInfoMap.get(downUrl));
                    }
                    AppLogger.d(this.logTag,
                            "murl = " + downUrl + " type = 7");
                    // Removing the entry that the activity's checkDownloadState recorded lets the
                    // same item be downloaded again.
                    MusicManager.removeCacheItem(downUrl, 7);
                } else if (downType == 6) {
                    if (this.musicQueue.isEmpty() && this.toneQueue.isEmpty()) {
                        this.reportCount++;
                        this.currentInfo = (MusicDownLoadInfo) this.toneInfoMap.get(downUrl);
                        if (null == this.currentInfo) {
                            return;
                        }
                        AppLogger.d(this.logTag, "onreceiver contentid = " + this.currentInfo.getContentId());
                        this.sendToneUpReport(this.currentInfo);
                    } else if (this.toneInfoMap.get(downUrl) != null) {
                        this.toneQueue.add(this.toneInfoMap.get(downUrl));
                    }
                    AppLogger.d(this.logTag,
                            "murl = " + downUrl + " type = 9");
                    MusicManager.removeCacheItem(downUrl, 9);
                }
            }
        }
    }

    @Override
    public void installStatusChanged(Intent intent) {

    }
}
