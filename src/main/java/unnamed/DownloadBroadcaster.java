/*
 * Turns download events into app-wide broadcasts, keeping only the Context it was built with. Each
 * send method builds a new Intent with its own action string, copies a chosen set of DownloadInfo
 * fields into extras, and broadcasts it at once. Receivers must read extras by the same keys used
 * here ("id", "url", "type", "status", "file_path", "visibility" and others). Which extras are
 * present differs by event, so a receiver cannot assume every key is in every broadcast.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.yd.download.DownloadInfo;

public class DownloadBroadcaster
{

    /**
     * Used for every sendBroadcast call; it is set only in the constructor.
     */
    private Context context;

    public DownloadBroadcaster(Context context)
    {
        this.context = context;
    }

    /**
     * Carries no extras; the action alone is the signal.
     */
    public void sendAllRemoved()
    {
        Intent intent = new Intent();
        intent.setAction("com.iflytek.viaflycom.iflytek.yd.download.allremoved");
        context.sendBroadcast(intent);
    }

    /**
     * Uses the same action as sendError(DownloadInfo) but adds only "id" (long) and "error_code"
     * (int). A receiver on that action therefore cannot count on "url", "status" or the length
     * extras being present.
     */
    public void sendErrorCode(int errorCode, long id)
    {
        Intent intent = new Intent();
        intent.setAction("com.iflytek.viaflycom.iflytek.yd.download.error");
        intent.putExtra("id", id);
        intent.putExtra("error_code", errorCode);
        context.sendBroadcast(intent);
    }

    public void sendWaiting(DownloadInfo downloadInfo)
    {
        Intent intent = new Intent();
        intent.setAction("com.iflytek.viaflycom.iflytek.yd.download.waiting");
        intent.putExtra("id", downloadInfo.getId());
        intent.putExtra("url", downloadInfo.getUrl());
        intent.putExtra("type", downloadInfo.getType());
        intent.putExtra("status", downloadInfo.getStatus());
        intent.putExtra("file_path", downloadInfo.getFilePath());
        // The flag is stored as a boolean extra, so receivers read it with getBooleanExtra under
        // the key "visibility".
        intent.putExtra("visibility", downloadInfo.isVisibility());
        context.sendBroadcast(intent);
    }

    public void sendAllStopped()
    {
        Intent intent = new Intent();
        intent.setAction("com.iflytek.viaflycom.iflytek.yd.download.allstopped");
        context.sendBroadcast(intent);
    }

    public void sendPending(DownloadInfo downloadInfo)
    {
        Intent intent = new Intent();
        // The action string is read by receivers exactly as written, so it must match their
        // filters character for character.
        intent.setAction("com.iflytek.viaflycom.iflytek.yd.download.pendding");
        intent.putExtra("id", downloadInfo.getId());
        intent.putExtra("url", downloadInfo.getUrl());
        intent.putExtra("type", downloadInfo.getType());
        intent.putExtra("status", downloadInfo.getStatus());
        intent.putExtra("file_path", downloadInfo.getFilePath());
        intent.putExtra("visibility", downloadInfo.isVisibility());
        context.sendBroadcast(intent);
    }

    public void sendError(DownloadInfo downloadInfo)
    {
        Intent intent = new Intent();
        intent.setAction("com.iflytek.viaflycom.iflytek.yd.download.error");
        intent.putExtra("id", downloadInfo.getId());
        intent.putExtra("url", downloadInfo.getUrl());
        intent.putExtra("type", downloadInfo.getType());
        intent.putExtra("status", downloadInfo.getStatus());
        // This is the richest broadcast: besides identity and status it carries the error code,
        // both byte counts and the "range" flag.
        intent.putExtra("error_code", downloadInfo.getErrorCode());
        intent.putExtra("file_path", downloadInfo.getFilePath());
        // "total_length" and "current_length" are long extras taken from the info's byte counters,
        // letting receivers compute progress, for example 512 of 2048 bytes is 25%.
        intent.putExtra("total_length", downloadInfo.getTotleBytes());
        intent.putExtra("current_length", downloadInfo.getCurrentBytes());
        intent.putExtra("visibility", downloadInfo.isVisibility());
        intent.putExtra("range", downloadInfo.isRange());
        context.sendBroadcast(intent);
    }

    public void sendRunning(DownloadInfo downloadInfo)
    {
        Intent intent = new Intent();
        intent.setAction("com.iflytek.viaflycom.iflytek.yd.download.running");
        intent.putExtra("id", downloadInfo.getId());
        intent.putExtra("url", downloadInfo.getUrl());
        intent.putExtra("type", downloadInfo.getType());
        intent.putExtra("status", downloadInfo.getStatus());
        intent.putExtra("total_length", downloadInfo.getTotleBytes());
        intent.putExtra("current_length", downloadInfo.getCurrentBytes());
        intent.putExtra("file_path", downloadInfo.getFilePath());
        intent.putExtra("visibility", downloadInfo.isVisibility());
        context.sendBroadcast(intent);
    }

    public void sendFinished(DownloadInfo downloadInfo)
    {
        Intent intent = new Intent();
        intent.setAction("com.iflytek.viaflycom.iflytek.yd.download.finished");
        intent.putExtra("id", downloadInfo.getId());
        intent.putExtra("url", downloadInfo.getUrl());
        intent.putExtra("type", downloadInfo.getType());
        // The redirect URL travels under the key "additional_info", not under a key named for
        // redirects.
        intent.putExtra("additional_info", downloadInfo.getRedirectUrl());
        intent.putExtra("status", downloadInfo.getStatus());
        intent.putExtra("file_path", downloadInfo.getFilePath());
        intent.putExtra("visibility", downloadInfo.isVisibility());
        context.sendBroadcast(intent);
    }

    public void sendStopped(DownloadInfo downloadInfo)
    {
        Intent intent = new Intent();
        intent.setAction("com.iflytek.viaflycom.iflytek.yd.download.stopped");
        intent.putExtra("id", downloadInfo.getId());
        intent.putExtra("url", downloadInfo.getUrl());
        intent.putExtra("type", downloadInfo.getType());
        intent.putExtra("status", downloadInfo.getStatus());
        intent.putExtra("total_length", downloadInfo.getTotleBytes());
        intent.putExtra("current_length", downloadInfo.getCurrentBytes());
        intent.putExtra("file_path", downloadInfo.getFilePath());
        intent.putExtra("visibility", downloadInfo.isVisibility());
        context.sendBroadcast(intent);
    }

    /**
     * Sends only id, url, type and file_path; status and visibility are left out, so receivers get
     * their defaults for those keys.
     */
    public void sendRemoved(DownloadInfo downloadInfo)
    {
    	Intent intent = new Intent();
        intent.setAction("com.iflytek.viaflycom.iflytek.yd.download.removed");
        intent.putExtra("id", downloadInfo.getId());
        intent.putExtra("url", downloadInfo.getUrl());
        intent.putExtra("type", downloadInfo.getType());
        intent.putExtra("file_path", downloadInfo.getFilePath());
        
        context.sendBroadcast(intent);
    }

    /**
     * Carries no byte counts; those first appear in running, stopped and error broadcasts.
     */
    public void sendStarted(DownloadInfo downloadInfo)
    {
        Intent intent = new Intent();
        intent.setAction("com.iflytek.viaflycom.iflytek.yd.download.started");
        intent.putExtra("id", downloadInfo.getId());
        intent.putExtra("url", downloadInfo.getUrl());
        intent.putExtra("file_path", downloadInfo.getFilePath());
        intent.putExtra("status", downloadInfo.getStatus());
        intent.putExtra("type", downloadInfo.getType());
        intent.putExtra("visibility", downloadInfo.isVisibility());
        context.sendBroadcast(intent);
    }

}
