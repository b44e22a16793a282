/*
 * Shows download tasks on two tabs, downloading and finished, and lets the user pause, resume,
 * open or remove them. refreshView takes the list from DownloadController.getDownloadList, splits
 * it by status (3 means finished) into downloadingList and finishedList, and gives the adapter the
 * list for the tab that inDownloadingPage selects. The activity registers as a
 * DownloadStatusListener in onResume and unregisters in onPause and onDestroy. While registered,
 * each status callback either reloads the whole list or patches one entry of downloadingList in
 * place. Removals come back through onActivityResult with the extras that DownloadDeleteDialog
 * returns, and onItemClick acts on a task according to its status and type.
 */
package com.iflytek.viafly.download.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XTextView;
import com.iflytek.viafly.ui.model.activity.BaseActivity;
import com.iflytek.yd.download.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.DownloadController;
import unnamed.DownloadListAdapter;
import unnamed.DownloadStatusListener;
import unnamed.DownloadTabHandler;
import unnamed.MusicManager;

/**
 * Fills three callback roles: tab clicks through onClick, row clicks through onItemClick, and
 * download progress through the DownloadStatusListener methods.
 */
public class DownloadListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, DownloadStatusListener {

    /**
     * 当前是否在正在下载的tab页面
     */
    private boolean inDownloadingPage = true;

    /**
     * noDownloads layout
     */
    private LinearLayout noDownloadView;

    private XTextView finishTab;
    private XTextView downloadingTab;
    private ListView listView;
    private DownloadListAdapter downloadAdapter;
    /**
     * Raw ArrayLists of DownloadInfo, rebuilt by updateLists on each refreshView; downloadingList
     * gets every status except 3, including stopped and error entries.
     */
    private ArrayList downloadingList;
    private ArrayList finishedList;
    /**
     * 通过intent传入的下载完成和失败任务的ID
     */
    private long[] clickFinishErrorIds;

    /**
     * Same object as this, set in onCreate and used for the toast in openDownloadedFile.
     */
    private Context context;

    /**
     * @param savedInstanceState
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viafly_list_download);
        context = this;

        // ||set title bar properties
        mTitle.setVisibility(View.GONE);
        setTitleBarBg("image.setting_tittle_bg");
        setTitleBarVisible(true);
        setTitleName("下载管理");

        // Must run before initTabs, because initTabs styles the tabs from the inDownloadingPage
        // value that this call sets.
        handleIntent(getIntent());

        // ||init adapters
        finishedList = new ArrayList();
        downloadingList = new ArrayList();
        listView = (ListView) this.findViewById(R.id.download_listview);
        noDownloadView = (LinearLayout) this.findViewById(R.id.no_download);
        downloadAdapter = new DownloadListAdapter(this);
        listView.setAdapter(downloadAdapter);
        listView.setOnItemClickListener(this);

        // ||set tab properties
        initTabs();

        // ||reset states
        DownloadController.getInstance(getApplicationContext()).stopAllTasks();
        AppSettings.getInstance().putInt("com.iflytek.viaflyIFLY_DOWNLOAD_UNFINISH", 0);
        // Runs on every creation, before the listener is registered in onResume: all tasks are
        // stopped, the stored unfinished count is reset to 0 and notification 1013 is cancelled
        // (the service turns a delete of that id into cancelNotification; no record is deleted).
        DownloadController.getInstance(getApplicationContext()).deleteDownloadById(1013L);
    }

    @Override
    protected void setSkin() {
    }

    /**
     * @param requestCode
     * @param resultCode
     * @param data
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.logDebug("ViaFly_DownloadListActivity", "onActivityResult");
        // Only RESULT_OK carries data to act on; any other result code is just logged and changes
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            AppLogger.logDebug("ViaFly_DownloadListActivity", "resultCode = Activity.RESULT_OK");
            // These are the two extras DownloadDeleteDialog sets on confirm; a missing DELETE_FILE
            // defaults to false and keeps the file.
            boolean deleteFile = data.getBooleanExtra("DELETE_FILE", false);
            DownloadInfo downLoadInfo = DownloadInfo.class.cast(data
                    .getSerializableExtra("DOWNLOAD_INFO"));
            // Without the DownloadInfo there is no URL to remove, so the method returns without
            // removing anything.
            if (downLoadInfo == null) {
                AppLogger.logDebug("ViaFly_DownloadListActivity", "info == null");
                return;
            }

            AppLogger.logDebug("ViaFly_DownloadListActivity", "info.url = " + downLoadInfo.getUrl());
            AppLogger.logDebug("ViaFly_DownloadListActivity", "deleteFile = " + deleteFile);
            AppLogger.logDebug("ViaFly_DownloadListActivity", "info.filepath = " + downLoadInfo.getFilePath());
            removeDownload(downLoadInfo, deleteFile);
        } else {
            AppLogger.logDebug("ViaFly_DownloadListActivity", "resultCode != Activity.RESULT_OK");
        }
    }

    /**
     * @param view
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        // Tab switching goes through the handler, with message 0 for the downloading tab and 1 for
        // the finished tab; this method only sends the message.
        if (view.getId() == R.id.downloading_tab) {
            handler.sendEmptyMessage(0);
        } else if (view.getId() == R.id.finish_tab) {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * @see DownloadStatusListener#downloadError(int, android.content.Intent)
     */
    @Override
    public void downloadError(int sessionId, Intent intent) {
        AppLogger.logDebug("ViaFly_DownloadListActivity", "downloadError");
        // Only the error action is handled; any other intent that reaches this callback is
        // ignored.
        if (null != intent
                && "com.iflytek.viaflycom.iflytek.yd.download.error".equals(intent.getAction())) {
            AppLogger.logDebug("ViaFly_DownloadListActivity", "ACTION_DOWNLOAD_ERROR");
            // Patches the matching entry of downloadingList in place rather than reloading the
            // list, and the notify that follows redraws it.
            updateDownloadInfo(intent);
            downloadAdapter.notifyDataSetChanged();
            String retUrl = intent.getStringExtra("url");
            // true marks the task as viewed; the false call in onItemClick marks it unviewed. The
            // broadcast that follows asks receivers of the indicator action to update.
            DownloadController.getInstance(getApplicationContext()).changeTaskViewFlag(retUrl, true);
            Intent notifyMainTabIndicator = new Intent();
            notifyMainTabIndicator
                    .setAction("com.iflytek.viafly.ACTION_UPDATE_DOWNLOAD_INDICAT");
            sendBroadcast(notifyMainTabIndicator);
        }
    }

    /**
     * @param intent
     * @see DownloadStatusListener#downloadStatusChanged(android.content.Intent)
     */
    @Override
    public void downloadStatusChanged(Intent intent) {
        AppLogger.logDebug("ViaFly_DownloadListActivity", "downloadStatusChanged");
        if (null != intent) {
            String action = intent.getAction();
            // Actions that can change which tasks exist, or which tab a task belongs to, trigger a
            // full reload and re-split. An action that matches neither group does nothing.
            if ("com.iflytek.viaflycom.iflytek.yd.download.removed".equals(action)
                    || "com.iflytek.viaflycom.iflytek.yd.download.allremoved".equals(action)
                    || "com.iflytek.viaflycom.iflytek.yd.download.pendding".equals(action)
                    || "com.iflytek.viaflycom.iflytek.yd.download.waiting".equals(action)
                    || "com.iflytek.viaflycom.iflytek.yd.download.finished".equals(action)) {
                AppLogger.logDebug("ViaFly_DownloadListActivity", "action = " + action);
                refreshView();
            } else if ("com.iflytek.viaflycom.iflytek.yd.download.running".equals(action)
                    || "com.iflytek.viaflycom.iflytek.yd.download.started".equals(action)
                    || "com.iflytek.viaflycom.iflytek.yd.download.stopped".equals(action)) {
                AppLogger.logDebug("ViaFly_DownloadListActivity", "action = " + action);
                // These actions only change the fields of a known task, so the entry is patched
                // and redrawn; a task missing from downloadingList is left alone.
                updateDownloadInfo(intent);
                downloadAdapter.notifyDataSetChanged();
            }
            // ||send the broadcast
            if ("com.iflytek.viaflycom.iflytek.yd.download.finished".equals(action)) {
                String retUrl = intent.getStringExtra("url");
                DownloadController.getInstance(getApplicationContext()).changeTaskViewFlag(retUrl,
                        true);
                Intent notifyMainTabIndicator = new Intent();
                notifyMainTabIndicator
                        .setAction("com.iflytek.viafly.ACTION_UPDATE_DOWNLOAD_INDICAT");
                sendBroadcast(notifyMainTabIndicator);
            }
        }
    }

    /**
     * @see DownloadStatusListener#installStatusChanged(android.content.Intent)
     */
    @Override
    public void installStatusChanged(Intent intent) {
        // A missing install_result reads as 0 and is ignored. Any non-zero result with a URL marks
        // the task viewed, without a refresh or a broadcast.
        if (intent != null && intent.getIntExtra("install_result", 0) != 0) {
            String retUrl = intent.getStringExtra("url");
            if (retUrl != null) {
                DownloadController.getInstance(getApplicationContext()).changeTaskViewFlag(retUrl,
                        true);
            }
        }
    }

    /**
     * Built during field initialization, before onCreate, and bound to this activity; it receives
     * the tab messages that onClick sends.
     */
    private Handler handler = new DownloadTabHandler(DownloadListActivity.this);

    /**
     * 设置 inDownloadingPage 的值
     *
     * @return 设置后的值
     */
    public static boolean setInDownloadingPage(DownloadListActivity activity, boolean mDownloading) {
        // Assigns the new value and returns it in one expression; being static, it lets code that
        // holds the activity change the private tab state.
        return activity.inDownloadingPage = mDownloading;
    }

    /**
     * @return downloadingTab
     * @see DownloadListActivity#downloadingTab
     */
    public static XTextView getDownloadingTab(DownloadListActivity activity) {
        return activity.downloadingTab;
    }

    public static XTextView getFinishTab(DownloadListActivity activity) {
        return activity.finishTab;
    }

    /**
     * refresh the list of the given activity
     */
    public static void refreshActivity(DownloadListActivity activity) {
        // Static entry to the private refreshView, so a caller holding the activity can reload and
        // re-split the list after changing the tab state.
        activity.refreshView();
    }

    /**
     * |set the properties of tabs
     */
    private void initTabs() {
        downloadingTab = (XTextView) findViewById(R.id.downloading_tab);
        finishTab = (XTextView) findViewById(R.id.finish_tab);
        // The selected tab gets the select image and style, and the other gets the unselect colour
        // and style; onNewIntent calls this again to apply a new intent's tab.
        if (inDownloadingPage) {
            downloadingTab.setCustomBackgound("image.download_tab_select", 0);
            downloadingTab.setCustomStyle("style_download_tab_select", 0);
            finishTab.setCustomBackgound("color.download_tab_unselect", 0);
            finishTab.setCustomStyle("style_download_tab_unselect", 0);
        } else {
            downloadingTab.setCustomBackgound("color.download_tab_unselect", 0);
            downloadingTab.setCustomStyle("style_download_tab_unselect", 0);
            finishTab.setCustomBackgound("image.download_tab_select", 0);
            finishTab.setCustomStyle("style_download_tab_select", 0);
        }

        // setOnClickListener replaces any earlier listener, so repeated calls to initTabs do not
        // stack handlers.
        downloadingTab.setOnClickListener(this);
        finishTab.setOnClickListener(this);
    }

    private void handleIntent(Intent intent) {
        AppLogger.logDebug("ViaFly_DownloadListActivity", "init intent");
        String action = intent.getAction();
        // A null action leaves inDownloadingPage as it was (true on first creation) and leaves
        // clickFinishErrorIds untouched.
        if (action == null) {
            AppLogger.logDebug("ViaFly_DownloadListActivity", "action = null");
        } else {
            // ACTION_SOWNLOAD_FINISH selects the finished tab, while ACTION_ACTIVE and
            // ACTION_SOWNLOAD_ERROR select the downloading tab; any other action keeps the current
            // tab.
            if (action.equals("com.iflytek.viafly.ACTION_SOWNLOAD_FINISH")) {
                inDownloadingPage = false;
            } else if (action.equals("com.iflytek.viafly.ACTION_ACTIVE")
                    || action.equals("com.iflytek.viafly.ACTION_SOWNLOAD_ERROR")) {
                inDownloadingPage = true;
            }
            AppLogger.logDebug("ViaFly_DownloadListActivity", "mInDownLoadingPage = " + inDownloadingPage);

            // get the ids
            clickFinishErrorIds = intent
                    .getLongArrayExtra("com.iflytek.viafly.EXTRA_CLICK_FINISH_ERROR_ID");
            // Within this class the ids are only stored and logged; a missing extra sets the field
            // to null.
            if (clickFinishErrorIds != null) {
                AppLogger.logDebug(
                        "ViaFly_DownloadListActivity",
                        "mInDownLoadingPage = " + inDownloadingPage + "mViewFlagIds size = "
                                + clickFinishErrorIds.length);
                for (int i = 0; i < clickFinishErrorIds.length; i++) {
                    AppLogger.logDebug("ViaFly_DownloadListActivity", "mViewFlagIds = "
                            + clickFinishErrorIds[i]);
                }
            } else {
                AppLogger.logDebug("ViaFly_DownloadListActivity", "mViewFlagIds = null");
            }
        }
    }

    private void openDownloadedFile(DownloadInfo downloadInfo) {
        // only finished downloads (status 3) are handled
        if (downloadInfo.getStatus() == 3) {
            File file = new File(downloadInfo.getFilePath());
            // If nothing exists at the stored path, a toast reports it and no other action is
            // taken.
            if (!file.exists()) {
                AppLogger.logDebug("ViaFly_DownloadListActivity", "file = " + file.toString());
                Toast.makeText(context, "该文件不存在", Toast.LENGTH_SHORT).show();
            } else {
                // Type 1 only calls cancelNotification with the file path, type 4 passes the file
                // to installDownloadFile, and any other type does nothing.
                if (downloadInfo.getType() == 1) {
                    DownloadController.getInstance(getApplicationContext()).cancelNotification(
                            downloadInfo.getFilePath());
                } else if (downloadInfo.getType() == 4) {
                    DownloadController.getInstance(getApplicationContext()).installDownloadFile(
                            downloadInfo, downloadInfo.getFilePath());
                }
            }
        }
    }

    private void removeDownload(DownloadInfo info, boolean deleteFlag) {
        if (info != null) {
            AppLogger.logDebug("ViaFly_DownloadListActivity", "info != null type = " + info.getType()
                    + "url = " + info.getUrl());
            // music downloads also have a cache entry to drop
            if (info.getType() == 5) {
                MusicManager.removeCacheItem(info.getUrl(), 7);
            } else if (info.getType() == 6) {
                MusicManager.removeCacheItem(info.getUrl(), 9);
            }
        } else {
            AppLogger.logDebug("ViaFly_DownloadListActivity", "info = null");
        }

        // The task is removed by URL whatever the flag says; the file, if requested, is deleted
        // only after the task is removed.
        if (info != null) {
            String url = info.getUrl();
            DownloadController.getInstance(getApplicationContext()).removeDownloadTask(url);
        }
        // The path comes from the same DownloadInfo the dialog returned; with deleteFlag false the
        // file stays on disk.
        if (deleteFlag) {
            deleteLocalFile(info.getFilePath());
        }
    }

    private void deleteLocalFile(String filePath) {
        File file = new File(filePath);
        // A missing file makes this a no-op, and the boolean from delete() is discarded, so a
        // failed delete is not reported.
        if (file.exists()) {
            file.delete();
        }
    }

    private void updateLists(ArrayList list) {
        // The lists are created in onCreate; a call before that returns without changing anything.
        if (finishedList == null || downloadingList == null) {
            return;
        }
        finishedList.clear();
        downloadingList.clear();
        // Both lists are cleared first, so a null source leaves both tabs empty and does not touch
        // the adapter here.
        if (list == null) {
            return;
        }
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            // Example: statuses [2, 3, 5] put the status-3 entry in finishedList, and the running
            // (2) and error (5) entries in downloadingList.
            DownloadInfo info = (DownloadInfo) iterator.next();
            // status 3: finished
            if (info.getStatus() == 3) {
                finishedList.add(info);
            } else {
                downloadingList.add(info);
            }
        }
        // Only the current tab's list is given to the adapter, so row positions in onItemClick
        // index into that same list.
        if (inDownloadingPage) {
            downloadAdapter.setDownloadInfoList(downloadingList);
        } else {
            downloadAdapter.setDownloadInfoList(finishedList);
        }
    }

    /**
     * refresh adapter
     */
    private void refreshView() {
        ArrayList downloadlist = DownloadController.getInstance(getApplicationContext())
                .getDownloadList();
        // updateLists immediately replaces this full list with the current tab's sub-list; when
        // the controller returns null, updateLists leaves the null in place.
        downloadAdapter.setDownloadInfoList(downloadlist);
        updateLists(downloadlist);

        // Each tab shows the empty view when its own list is empty. Example: on the finished tab
        // with 0 finished and 2 downloading tasks, the list is hidden and noDownloadView is shown.
        if (inDownloadingPage && (downloadingList.size() == 0)) {
            listView.setVisibility(View.GONE);
            noDownloadView.setVisibility(View.VISIBLE);
        } else if (!inDownloadingPage && (finishedList.size() == 0)) {
            listView.setVisibility(View.GONE);
            noDownloadView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noDownloadView.setVisibility(View.GONE);
        }
        downloadAdapter.notifyDataSetChanged();
    }

    /**
     * update downloadInfo
     * 
     * @param resultIntent
     */
    private void updateDownloadInfo(Intent resultIntent) {
        DownloadInfo info = null;

        // find the updated one
        long id = resultIntent.getLongExtra("id", -1);
        // Only downloadingList is searched. A missing id extra gives -1, and an id that is not
        // found leaves info null, so nothing is updated.
        Iterator iterator = downloadingList.iterator();
        while (iterator.hasNext()) {
            info = DownloadInfo.class.cast(iterator.next());
            if (id == info.getId()) {
                AppLogger.logDebug("ViaFly_DownloadListActivity",
                        "updateDownloadInfo ||  nameString = "
                                + resultIntent.getStringExtra("title"));
                AppLogger.logDebug("ViaFly_DownloadListActivity",
                        "updateDownloadInfo ||  curbyte = "
                                + resultIntent.getLongExtra("current_length",
                                        0L));
                break;
            } else {
                // Resetting info stops the last, non-matching element from being updated once the
                // loop ends.
                info = null;
            }
        }

        // update the property
        if (null != info) {
            // Every field is overwritten from the intent; an absent extra writes null for strings
            // and -1 for numbers instead of keeping the old value.
            info.setUrl(resultIntent.getStringExtra("url"));
            info.setFilePath(resultIntent.getStringExtra("file_path"));
            info.setStatus(resultIntent.getIntExtra("status", -1));
            info.setErrorCode(resultIntent.getIntExtra("error_code", -1));
            info.setTotleBytes(resultIntent.getLongExtra("total_length", -1));
            info.setCurrentBytes(resultIntent.getLongExtra("current_length",
                    -1));
        }
    }

    private void restartDownload(DownloadInfo info) {
        if (info != null) {
            String url = info.getUrl();
            // Used both to resume a stopped task and to retry one that failed; a null info does
            // nothing.
            DownloadController.getInstance(getApplicationContext()).resumeDownloadTask(url);
        }
    }

    private void openAudioFile(String filePath) {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        if (filePath != null) {
            File audioFile = new File(filePath);
            if (!audioFile.exists()) {
                Toast.makeText(this, "该文件不存在", Toast.LENGTH_SHORT).show();
            } else {
                Log.d("ViaFly_DownloadListActivity", "audioFile = " + audioFile.toString());
                intent.setDataAndType(Uri.fromFile(audioFile), "audio/*");
                // If no app handles the intent, startActivity throws ActivityNotFoundException,
                // which is caught and logged by onItemClick, the only caller.
                startActivity(intent);
            }
        }
    }

    private void markDownloadsRead(ArrayList arrayList) {
        // Null does nothing. Otherwise each task is marked viewed, and one indicator broadcast is
        // sent per call, even for an empty list.
        if (arrayList == null) {
            return;
        }

        if (arrayList != null) {
            Iterator iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                DownloadInfo info = DownloadInfo.class.cast(iterator.next());
                DownloadController.getInstance(getApplicationContext()).changeTaskViewFlag(
                        info.getUrl(), true);
            }
            Intent changeViewIntent = new Intent();
            changeViewIntent.setAction("com.iflytek.viafly.ACTION_UPDATE_DOWNLOAD_INDICAT");
            sendBroadcast(changeViewIntent);
            AppLogger.logDebug("ViaFly_DownloadListActivity", "sendbroadcast DOWNLOAD_CHANGEVIEW");
        }
    }

    /**
     * @param intent
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLogger.logDebug("ViaFly_DownloadListActivity", "onNewIntent");
        // Re-reads the tab choice and ids from the new intent and restyles the tabs; the list
        // content is not reloaded here.
        handleIntent(intent);
        initTabs();
    }

    /**
     * @param adapters
     * @param v
     * @param position
     * @param id
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView adapters, View v, int position, long id) {
        try {
            // position indexes the list of the visible tab, matching what updateLists gave the
            // adapter; the catch below absorbs any index or cast failure.
            if (inDownloadingPage) {
                int mStatus = DownloadInfo.class.cast(downloadingList.get(position)).getStatus();
                AppLogger.logDebug("ViaFly_DownloadListActivity", " mStatus = " + mStatus);
                // Status 1 is ignored. Status 2 (running, per the log) pauses, 4 (stopped)
                // resumes, and 5 (error) is marked unviewed and restarted; any other status does
                // nothing.
                if (mStatus == 1) {
                    return;
                } else if (mStatus == 2) {
                    // 暂停下载
                    DownloadController.getInstance(getApplicationContext())
                            .pauseDownloadTask(
                                    DownloadInfo.class.cast(downloadingList.get(position)).getUrl());
                    AppLogger.logDebug("ViaFly_DownloadListActivity", "onItemClick || STATUS_RUNNING || url = "
                            + DownloadInfo.class.cast(downloadingList.get(position)).getUrl());
                } else if (mStatus == 4) {
                    // 恢复下载
                    restartDownload(DownloadInfo.class.cast(downloadingList.get(position)));
                    AppLogger.logDebug("ViaFly_DownloadListActivity", "onItemClick || STATUS_STOPPED || url = "
                            + DownloadInfo.class.cast(downloadingList.get(position)).getUrl());
                } else if (mStatus == 5) {
                    String url = DownloadInfo.class.cast(downloadingList.get(position)).getUrl();
                    DownloadController.getInstance(getApplicationContext()).changeTaskViewFlag(url,
                            false);// 将下载任务view标志改为未查看
                    restartDownload(DownloadInfo.class.cast(downloadingList.get(position)));
                    AppLogger.logDebug("ViaFly_DownloadListActivity", "onItemClick || STATUS_ERROR || url = "
                            + url);
                }
            } else {
                AppLogger.logDebug("ViaFly_DownloadListActivity", " mStatus = "
                        + DownloadInfo.class.cast(finishedList.get(position)).getStatus());
                // types 5 and 6 are audio files
                if (DownloadInfo.class.cast(finishedList.get(position)).getType() == 5
                        || DownloadInfo.class.cast(finishedList.get(position)).getType() == 6) {
                    openAudioFile(DownloadInfo.class.cast(finishedList.get(position)).getFilePath());
                } else {
                    // Every other type goes to openDownloadedFile, which acts only on status 3
                    // entries.
                    openDownloadedFile(DownloadInfo.class.cast(finishedList.get(position)));
                }
            }
        } catch (Exception e) {
            // Failures from a row click are logged and printed only; the user sees no message.
            AppLogger.logDebug("ViaFly_DownloadListActivity", "onitemclick error");
            e.printStackTrace();
        }
    }

    /**
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters under the same class-name key that onResume registered with, so status
        // callbacks stop while the activity is paused.
        DownloadController.getInstance(getApplicationContext()).unregisterDownloadListener(
                DownloadListActivity.class.getSimpleName());
    }

    /**
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Registers before refreshView so callbacks patch the freshly built lists; afterwards
        // every task on both tabs is marked viewed and the indicator broadcasts go out.
        DownloadController.getInstance(getApplicationContext()).registerDownloadListener(
                DownloadListActivity.class.getSimpleName(), this);
        refreshView();
        markDownloadsRead(downloadingList);
        markDownloadsRead(finishedList);
    }

    /**
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same key as onResume and onPause.
        DownloadController.getInstance(getApplicationContext()).unregisterDownloadListener(
                DownloadListActivity.class.getSimpleName());
    }

}
