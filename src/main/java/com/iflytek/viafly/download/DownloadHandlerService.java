/*
 * Installs downloaded files by their type and reports the outcome both to a Handler and as system
 * broadcasts. The static methods take a service instance and forward to its private fields and
 * methods, so helper objects such as the binder, handler and install listeners can reach them.
 * installByType either starts an APK install and returns 0 or starts an asynchronous skin or
 * resource install and returns -2. dispatchResult posts message 2 to the handler for visible
 * downloads and always broadcasts completion. The binder and notification manager exist only after
 * onCreate, so the bridging calls need a created service.
 */
package com.iflytek.viafly.download;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.iflytek.yd.download.DownloadInfo;
import com.iflytek.yd.util.log.Logging;

import unnamed.DownloadServiceHandler;
import unnamed.ServiceInstallCallback;
import unnamed.ServiceInstallResultListener;
import unnamed.DownloadServiceBinder;
import unnamed.InstallManager;
import unnamed.DownloadNotificationManager;

/**
 * Content: Download handler Service
 */
public class DownloadHandlerService extends Service {
    private static final String ACTION_INSTALL_START = "com.iflytek.viafly.action.install_start";
    private static final String ACTION_INSTALL_COMPLETE = "com.iflytek.viafly.install_complete";

    /**
     * The handler is created with the field initializers, before onCreate, so it exists even when
     * binder and installer are still null.
     */
    private Handler handler = new DownloadServiceHandler(this);
    private DownloadServiceBinder binder;
    private DownloadNotificationManager installer;

    public static DownloadNotificationManager getInstaller(DownloadHandlerService downloadHandlerService) {
        return downloadHandlerService.installer;
    }

    public static void notifyInstallStart(DownloadHandlerService downloadHandlerService, DownloadInfo info) {
        downloadHandlerService.delegateInstallStart(info);
    }

    public static void notifyInstallComplete(DownloadHandlerService downloadHandlerService, DownloadInfo info,
            int result) {
        downloadHandlerService.delegateInstallComplete(info, result);
    }

    /**
     * installer is assigned in onCreate, so calling this earlier throws a NullPointerException.
     */
    private void delegateInstallStart(DownloadInfo info) {
        installer.updateStartInstall(info);
    }

    private void delegateInstallComplete(DownloadInfo info, int result) {
        installer.updateFinishInstall(info, result);
    }

    public static int install(DownloadHandlerService downloadHandlerService, DownloadInfo info) {
        return downloadHandlerService.installByType(info);
    }

    public static Handler getHandler(DownloadHandlerService downloadHandlerService) {
        return downloadHandlerService.handler;
    }

    public static void reportResult(DownloadHandlerService downloadHandlerService, DownloadInfo info,
            int resultCode) {
        downloadHandlerService.dispatchResult(info, resultCode);
    }

    /**
     * Install by type
     * 
     * @param info
     *            download info
     * @return 0 when done or nothing to do, -2 when installing asynchronously
     */
    private int installByType(DownloadInfo info) {
        // Types not listed below fall to default and get 0 with no install. Types 1 and 7 also
        // return 0 after the APK install call returns.
        int resultCode = 0;
        String path = info.getFilePath();
        switch (info.getType()) {
            case 1:
            case 7:
                Logging.d("ViaFly_DownloadHandlerService", "install application");
                InstallManager.getInstance(getApplicationContext()).installApk(path);
                break;

            case 4:
                Logging.d("ViaFly_DownloadHandlerService", "install theme package");
                InstallManager.getInstance(getApplicationContext()).installSkinAsync(info, path, new ServiceInstallResultListener(DownloadHandlerService.this, info));
                // -2 marks an asynchronous install; the listener receives this service and the
                // same DownloadInfo.
                resultCode = -2;
                break;

            case 2:
            case 3:
            case 8:
                Logging.d("ViaFly_DownloadHandlerService", "install resource");
                InstallManager.getInstance(getApplicationContext()).installResourceAsync(info, path, new ServiceInstallCallback(DownloadHandlerService.this, info));
                // Types 2, 3 and 8 share the asynchronous resource path and also return -2.
                resultCode = -2;
                break;

            default:
                break;
        }
        return resultCode;
    }

    /**
     * dispatch result
     * 
     * @param info
     *            download info
     * @param resultCode
     *            result code
     */
    private void dispatchResult(DownloadInfo info, int resultCode) {
        boolean visibility = info.isVisibility();
        // Only visible downloads reach the handler. For example, a visible type-4 download with
        // result 0 sends what=2, arg1=4, arg2=0, obj=info.
        if (visibility) {
            handler.sendMessage(handler.obtainMessage(2,
                    info.getType(), resultCode, info));
        }
        // The completion broadcast is sent whether or not the download is visible.
        broadcastInstallComplete(info, resultCode);
    }

    public void broadcastInstallStart(DownloadInfo info) {
        Intent intent = new Intent();
        // Receivers get the download id and type under the keys "id" and "type".
        intent.setAction(ACTION_INSTALL_START);
        intent.putExtra("id", info.getId());
        intent.putExtra("type", info.getType());
        sendBroadcast(intent);
    }

    public void broadcastInstallComplete(DownloadInfo info, int resultCode) {
        Intent intent = new Intent();
        intent.setAction(ACTION_INSTALL_COMPLETE);
        // Receivers read install_result, install_type, id, file_path and url from this intent.
        intent.putExtra("install_result", resultCode);
        intent.putExtra("install_type", info.getType());
        intent.putExtra("id", info.getId());
        intent.putExtra("file_path", info.getFilePath());
        intent.putExtra("url", info.getUrl());
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // super.onCreate() runs first, then the binder returned by onBind and the installer used
        // by the notify methods are created.
        binder = new DownloadServiceBinder(this);
        installer = new DownloadNotificationManager(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
