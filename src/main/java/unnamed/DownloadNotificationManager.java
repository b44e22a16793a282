/*
 * Keeps the download status-bar notifications in step with download state. It posts one combined
 * progress notice for active downloads (1012), one summary for finished or failed ones (1010), an
 * installing notice (1011), install-failure notices under each download's own id, and a reminder
 * (1013). The public update methods sort each DownloadInfo by status into activeInfos or
 * finishedInfos; finishedInfos is refilled from DownloadController's list. notifyActiveDownloads
 * and notifyFinishedDownloads then rebuild NotificationItems from those maps and post or cancel
 * them. showNotification turns an item into a platform Notification through NotificationFactory.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.R;
import com.iflytek.viafly.download.ui.DownloadListActivity;
import com.iflytek.yd.download.DownloadInfo;
import com.iflytek.yd.download.IDownloadNotification;
import com.iflytek.yd.notification.NotificationController;
import com.iflytek.yd.util.log.Logging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Notification ids: 1010 finished/error summary, 1011 install in progress,
 * 1012 active downloads, 1013 unfinished task reminder.
 */
public class DownloadNotificationManager implements IDownloadNotification
{
    private static final String TAG = DownloadNotificationManager.class
            .getSimpleName();

    /**
     * Posts and cancels every notice under tag TAG with the item id narrowed to int.
     */
    private NotificationController controller;

    private Context context;

    /**
     * Holds at most the single 1012 item; it is cleared before each rebuild in
     * updateNotifications.
     */
    private HashMap activeItems;  
    /**
     * Download id to DownloadInfo for downloads last reported active; entries leave when a
     * download stops, finishes, fails, turns invisible or is cancelled by id.
     */
    private HashMap activeInfos; 
	/**
	 * Download id to DownloadInfo for visible, unviewed finished or failed downloads; refilled
	 * wholesale by loadFinishedDownloads and emptied by cancelAllNotification.
	 */
	private HashMap finishedInfos; 
	
    public DownloadNotificationManager(Context ctx)
    { 
        context = ctx;
        controller = NotificationController.newInstance(ctx);
        activeItems = new HashMap();
        activeInfos = new HashMap();
        finishedInfos = new HashMap(); 
    }

    /**
     * Builds the 1012 item for one download, or returns null when it is invisible or neither
     * active nor stopped. A non-null info argument replaces the title, which lets
     * createMultiActiveItem pass a combined title. Active downloads get the system download icon,
     * a status text and an ACTION_ACTIVE intent carrying the info. Stopped ones (4) become a
     * non-running item that shows the error text. Both use id 1012, so a stopped item replaces the
     * progress notice.
     */
    private NotificationItem createActiveItem(String info, DownloadInfo downloadInfo)
    {
        NotificationItem item = null;
        if (downloadInfo.isVisibility())
        {
            boolean running = true;
            int iconId = 0;
            Intent intent = null;
            int status = downloadInfo.getStatus();
            String title = info;
            if (info == null)
                title = downloadInfo.getTitle();
            String desc = "";
            // Active means status 0, 1 or 2, so status 0 falls through to the paused text below.
            if (DownloadNotificationManager.this.isActive(downloadInfo))
            {
                iconId = android.R.drawable.stat_sys_download;
                // 2 = running, 1 = pending
                if (status == 2)
                    desc = context.getString(R.string.download_running);
                else if (status == 1)
                    desc = context.getString(R.string.download_pending);
                else
                    desc = context.getString(R.string.download_running_paused);

                intent = new Intent(context, DownloadListActivity.class);
				// NEW_TASK lets the activity start from outside an activity; CLEAR_TOP with
				// SINGLE_TOP reuses an existing DownloadListActivity instead of stacking another.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setAction("com.iflytek.viafly.ACTION_ACTIVE");
                intent.putExtra("com.iflytek.viafly.EXTRA_CLICK_INFO", downloadInfo);
            }
            else
            {
                // 4 = stopped
                if (status == 4)
                {
                    running = false;
                    iconId = R.drawable.viafly_ico_home_app;
                    desc = context.getString(HttpErrorMapper
                            .getErrorStringRes(downloadInfo.getErrorCode()));
                    intent = new Intent(context, DownloadListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setAction("com.iflytek.viafly.ACTION_STOP");
                }
                else
                {
                    item = null;
                    return item;
                }  
            }
            item = new NotificationItem();
            item.id = 1012L;
            item.icon = iconId;
            item.description = desc;
            item.contentIntent = intent;
            item.deleteIntent = null;
            item.running = running;
            // Byte counts are added only when the total is known; otherwise totalBytes stays 0,
            // and showNotification then shows the paused text with an indeterminate bar.
            item.addLine(title, downloadInfo.getCurrentBytes(), downloadInfo.getTotleBytes());
        }
        return item;
    }

    /**
     * Re-checks isActive on every stored info and passes the ones that pass to
     * updateNotifications. An empty map does nothing here; 1012 is cancelled in
     * notifyFinishedDownloads instead.
     */
    private void notifyActiveDownloads()
    {
        if (!activeInfos.isEmpty())
        { 
            ArrayList in = new ArrayList();
            Iterator it = activeInfos.values().iterator();

            DownloadInfo tmp;
            do
            {
                if (!it.hasNext())
                    break;
                tmp = (DownloadInfo) it.next();
                if (DownloadNotificationManager.this.isActive(tmp))
                    in.add(tmp);
            } while (true);
            
            AppLogger.d(TAG, "active download size : " + in.size());
            updateNotifications(in);
        }
    }

    /**
     * Two or more downloads give one combined item, exactly one gives its own item, and either way
     * it is stored under 1012, so only one active-download notice exists. An empty list posts and
     * cancels nothing.
     */
    private void updateNotifications(List list)
    {
        if (!list.isEmpty())
        {
            activeItems.clear();
            NotificationItem item = null;
            if (list.size() > 1)
            {
                item = createMultiActiveItem(list);
            }
            else
            { 
                DownloadInfo downloadInfo = (DownloadInfo) list.iterator().next();
                AppLogger.d(TAG, "DownloadInfo type : " + downloadInfo.getType() + " , visibility : " + downloadInfo.isVisibility() + " , status : " + downloadInfo.getStatus());
                item = createActiveItem(null, downloadInfo);
            }
            activeItems.put(Long.valueOf(1012L), item);

            NotificationItem tmp;
            // showNotification runs as the loop's update step, after the body has logged each
            // item.
            for (Iterator iterator = activeItems.values()
                    .iterator(); iterator.hasNext(); showNotification(tmp))
            { 
                tmp = (NotificationItem) iterator.next(); 
                AppLogger.e(TAG, "update download item id : " + tmp.id);
            }

        }
    }

    /**
     * Joins up to two titles and adds "..." when more were added: titles A, B, C (count 3) give
     * "A, B...". A running item with no known total gets the paused text. Running items become
     * ongoing progress notices and the rest become plain auto-cancel ones. A null item is ignored.
     */
    private void showNotification(NotificationItem item)
    {
        if (item != null)
        {
            StringBuilder title = new StringBuilder(item.titles[0]);
            if (item.count > 1)
            {
                title.append(", ");
                title.append(item.titles[1]);
                if (item.count > 2)
                    title.append("...");
            }
            if (item.running && item.totalBytes <= 0L)
                item.description = context
                        .getString(R.string.download_running_paused);
            
            String titleText = title.toString();
            
            AppLogger.d(TAG, "NotificationItem title : " + titleText + " , description : " + item.description + " , id : " + item.id + ", running : " + item.running);

            Notification n;
            if (item.running)
                n = NotificationFactory.buildProgressNotification(context,
                        item.icon, item.contentIntent, item.deleteIntent,
                        titleText, item.description, item.currentBytes,
                        item.totalBytes); 
            else
                n = NotificationFactory.buildNotification(context, item.icon,
                        item.contentIntent, item.deleteIntent, titleText,
                        item.description);
            
            controller.postNotification(TAG, (int) item.id, n);
        }
    }
    
    /**
     * Returns null for invisible infos. Status 100 gives the 1011 "installing" item, whose title
     * is replaced by the fixed "正在安装" (installing). Status 101 first cancels 1011. With error code
     * 0 it then returns null; with any other code it builds a failure item under the download's
     * own id, so each failed install keeps its own notice.
     */
    private NotificationItem createInstallItem(String info, DownloadInfo downloadInfo)
    { 
        NotificationItem item = null;
        Intent intent = null;
        String title = null;
        String desc = null;
        if (downloadInfo.isVisibility())
        {
            int status = downloadInfo.getStatus();
            title = info;
            if (title == null)
            {
                title = downloadInfo.getTitle();
            }

            NotificationItem tempitem = new NotificationItem();
            // 101 = install finished
            if (status == 101)
            {
            	// Cancelling 1011 here ends the installing notice on both success and failure.
            	cancelNotification(1011L);
                int errorCode = downloadInfo.getErrorCode();

                // Success yields no item, so showNotification posts nothing for it.
                if (errorCode == 0)
                { 
					return item;
                }
                else
                { 
                    Logging.d(TAG, "createInstallNotificationItem errorCode = "
                            + errorCode);

                    tempitem.id = downloadInfo.getId();
                    intent = new Intent(context, DownloadListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("com.iflytek.viafly.EXTRA_CLICK_INFO", downloadInfo);
                    intent.setAction("com.iflytek.viafly.ACTION_INSTALL");
                    desc = "安装失败";

                }
            }
            // 100 = install started
            else if (status == 100)
            {
                tempitem.id = 1011L;
                intent = new Intent(context, DownloadListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setAction("com.iflytek.viafly.ACTION_INSTALL_START");
                desc = "";
                title = "正在安装";
            }

            tempitem.icon = R.drawable.viafly_ico_home_app;
            tempitem.description = desc;
            tempitem.contentIntent = intent;
            tempitem.deleteIntent = null;
            tempitem.running = false;
            tempitem.addLine(title, 0L, 0L);
            item = tempitem;
        }

        return item;
    }

    /**
     * Cancels 1012 when no downloads are tracked as active. It then rebuilds the 1010 summary from
     * finishedInfos filtered through isFinishedOrError, or cancels 1010 when the map is empty.
     */
    private void notifyFinishedDownloads()
    {
        if (activeInfos.size() == 0)
        {
            Logging.d(TAG,
                    "active download task is 0, remove active notification");
            cancelNotification(1012L);
        }
        if (!finishedInfos.isEmpty())
        {
            ArrayList fn = new ArrayList();
            Iterator it = finishedInfos.values().iterator();
            do
            {
                if (!it.hasNext())
                    break;
                DownloadInfo downloadInfo = (DownloadInfo) it.next();
                if (DownloadNotificationManager.this.isFinishedOrError(downloadInfo))
                    fn.add(downloadInfo);
            } while (true);
            AppLogger.d(TAG, "finish or error download size : " + fn.size());

            // An empty list cancels the 1010 summary.
            showFinishedSummary(fn);
        }
        else
        {
            cancelNotification(1010L);
        }
    }

    private void showFinishedSummary(List list)
    {
        if (!list.isEmpty())
        {
            NotificationItem item = createMultiFinishedItem(list);
            showNotification(item);
        }
        else
        {
            cancelNotification(1010L);
        }
    }

    /**
     * Counts failures (5) and successes (3) and collects every id. With 2 successes and 1 failure,
     * the title is "下载成功2项 , 失败1项". A lone success gives just "下载成功". The description is that
     * title plus " , 点击查看". The action is the error one if any download failed, otherwise the
     * finish one. Returns null for an empty or null list.
     */
    private NotificationItem createMultiFinishedItem(List info)
    {
        NotificationItem item = null;
        if (info != null && info.size() >= 1)
        {
            int successCount = 0;
            long ids[] = new long[info.size()];
            int errorCount = 0;
            for (int i = 0; i < info.size(); i++)
            {
                ids[i] = ((DownloadInfo) info.get(i)).getId(); 
                // 5 = error, 3 = finished
                if (((DownloadInfo) info.get(i)).getStatus() == 5)
                {
                    errorCount++;
                }
                else if (((DownloadInfo) info.get(i)).getStatus() == 3)
                {
                    successCount++;
                }
            }
            String title = "";
            if (successCount > 0 && errorCount > 0)
            {
                title = "下载成功" + successCount + "项" + " , "
                        + "失败" + errorCount + "项"; 
            }
            else if (successCount > 0 && errorCount == 0)
            {
                title = successCount == 1 ? "下载成功" : "下载成功" + successCount + "项";
            }
            else if (successCount == 0 && errorCount > 0)
            {
                title = errorCount == 1 ? "下载失败" : "下载失败" + errorCount + "项";
            }

            String desc = title + " , " + "点击查看";

            Intent intent = new Intent(context, DownloadListActivity.class);
            if (errorCount > 0)
            {
                intent.setAction("com.iflytek.viafly.ACTION_SOWNLOAD_ERROR");
            }
            else
            {
                intent.setAction("com.iflytek.viafly.ACTION_SOWNLOAD_FINISH");
            }
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Every id in the list, in list order, travels as a long[] extra, including ids whose
            // status was counted as neither.
            intent.putExtra("com.iflytek.viafly.EXTRA_CLICK_FINISH_ERROR_ID",
                    ids);

            item = new NotificationItem();
            item.id = 1010L;
            item.icon = R.drawable.viafly_ico_home_app;
            item.description = desc;
            item.contentIntent = intent;
            item.deleteIntent = null;
            item.running = false;
            // The shown title line is fixed; the counts appear in the description.
            item.addLine("语点", 0L, 0L);
        }
        else
        {
        	AppLogger.d(TAG, "createMutiActiveNotification | download info is null or size less 1");
        }
        return item;
    }

    /**
     * Posts the fixed 1013 reminder; updateNotification calls this when it receives an info whose
     * id is 1013. The intent carries no action or extras.
     */
    private void showUnfinishedReminder()
    {
        NotificationItem item = new NotificationItem();
        Intent intent = new Intent(context, DownloadListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
        item.icon = R.drawable.viafly_ico_home_app;
        item.description = "您有未完成下载任务";
        item.contentIntent = intent;
        item.deleteIntent = null;
        item.running = false;
        item.id = 1013L;
        item.addLine("内容提示：", 0L, 0L);
        showNotification(item);
    }

    /**
     * Invisible infos are never active, whatever their status.
     */
    private boolean isActive(DownloadInfo downloadInfo)
    { 
        boolean result = false;
        if (downloadInfo.isVisibility())
        { 
            int status = downloadInfo.getStatus();
            if (status == 0 || status == 1 || status == 2)
            {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Titles the combined item after the entry with the largest id and appends the count when
     * there are several. Three downloads whose largest-id entry is titled X give "正在下载X , 共3项".
     * Because createActiveItem gets only that entry, the progress bar shows that one download's
     * bytes.
     */
    private NotificationItem createMultiActiveItem(List downloads)
    {
        NotificationItem item = null;
        if (downloads != null && downloads.size() >= 1)
        {
            String title;
            DownloadInfo info = findLatestInfo(downloads);
            if (info != null)
            {
                if (downloads.size() == 1)
                    title = (new StringBuilder("正在下载")).append(info.getTitle())
                            .toString();
                else
                    title = (new StringBuilder("正在下载")).append(info.getTitle())
                            .append(" , ").append("共")
                            .append(downloads.size()).append("项").toString();
                item = createActiveItem(title, info);
            }
        }
        else
        {
        	AppLogger.d(TAG, "createMutiActiveNotification | download info is null or size less 1");
        }
        return item;
    }

    /**
     * Replaces finishedInfos with every visible, unviewed finished or failed entry in the
     * DownloadController list. Finished state therefore comes from that list, not from the infos
     * passed to the update methods.
     */
    private void loadFinishedDownloads()
    {
        if (finishedInfos != null)
            finishedInfos.clear();
         

        ArrayList downloads = DownloadController.getInstance(context)
                .getDownloadList();
        
         
        if (downloads != null && downloads.size() > 0)
        { 
            Iterator it = downloads.iterator();
            do
            {
                if (!it.hasNext())
                    break; 
                
                DownloadInfo downloadInfo = (DownloadInfo) it.next();
                if (isFinishedOrError(downloadInfo))
                    finishedInfos.put(Long.valueOf(downloadInfo.getId()),
                            downloadInfo);
                
            } while (true);
        }
    }
     
    /**
     * Requires visibility, isView false, and status 3 or 5. Once an entry is viewed it drops out
     * of the 1010 summary at the next reload.
     */
    private boolean isFinishedOrError(DownloadInfo downloadInfo)
    { 
        boolean result = false; 
        if (downloadInfo.isVisibility())
        {
            int status = downloadInfo.getStatus();
            if (!downloadInfo.isView())
            {
                // 3 = finished, 5 = error
                if (status == 3 || status == 5)
                { 
                    result = true; 
                }
            }
        }

        return result;
    }
    
    /**
     * Returns the entry with the largest id; ties keep the earlier one. Since max starts at 0, a
     * list whose ids are all 0 or below returns null.
     */
    private DownloadInfo findLatestInfo(List downloads)
    {
        DownloadInfo downloadInfo = null;
        if (downloads != null && downloads.size() != 0)
        {

            long max = 0L;
            Iterator it = downloads.iterator();
            do
            {
                if (!it.hasNext())
                    break;
                DownloadInfo tmp = (DownloadInfo) it.next();
                if (tmp.getId() > max)
                {
                    max = tmp.getId();
                    downloadInfo = tmp;
                }
            } while (true);
        }
        return downloadInfo;
    }

	/**
	 * Status 100 is set before the refresh, so the isActive and isFinishedOrError filters leave
	 * this info out before the 1011 notice is posted.
	 */
	public synchronized void updateStartInstall(DownloadInfo info) {
		AppLogger.d(TAG, "updateStartInstallNotification");
		info.setStatus(100);
		notifyActiveDownloads();
		notifyFinishedDownloads();
		NotificationItem item = createInstallItem(null, info);
		showNotification(item);
	}

	/**
	 * The error code is set after the refresh and before createInstallItem reads it: 0 posts
	 * nothing, any other value posts a per-download failure notice.
	 */
	public synchronized void updateFinishInstall(DownloadInfo info, int errorCode) {
		AppLogger.d(TAG, "updateFinishInstallNotification");
		info.setStatus(101);
		notifyActiveDownloads();
		notifyFinishedDownloads();
		info.setErrorCode(errorCode); 
		NotificationItem item = createInstallItem(null, info);
		showNotification(item);
	}

	public boolean isStopped(DownloadInfo downloadInfo)
	{ 
		boolean result = false;
		if (downloadInfo.isVisibility()) 
		{
			int status = downloadInfo.getStatus();
			if (status == 4)
			{
				result = true; 
			}
		} 
		return result;
	}
	
	@Override
	public void cancelAllNotification() {
		AppLogger.d(TAG, "cancelAllNotification");
		controller.cancelAllNotifications();
		finishedInfos.clear();
	}

	@Override
	public void cancelNotification(long id) {
		AppLogger.d(TAG, "cancelNotification id = " + id);
		if(id == 1012L || id == 1010L || id == 1011L)
		{
			controller.cancelNotification(TAG, (int) id);
		}
		else
		{
	        DownloadInfo info = DownloadManager.getInstance().queryById(id); 
	        activeInfos.remove(Long.valueOf(id));
	        if (info == null || isFinishedOrError(info))
	            finishedInfos.remove(Long.valueOf(id)); 
	        notifyActiveDownloads();
	        notifyFinishedDownloads(); 
		}
	} 

	@Override
	public synchronized void updateNotification(DownloadInfo info) {

        if (info != null)
        {
            if (info.getId() == 1013L)
            {
                Logging.d(TAG, "updateNotification | updateUnFinishNotification");
                showUnfinishedReminder();
            }
            else if (isActive(info)) 
            {
            	Logging.d(TAG, "updateNotification | isActiveAndVisible infoId = " + info.getId());  
                activeInfos.put(Long.valueOf(info.getId()), info);
                notifyActiveDownloads();
            }
            else if (isFinishedOrError(info)) 
            {
            	Logging.d(TAG, "updateNotification | isFinishOrErrorAndVisible infoId = " + info.getId());
                // The finished map is reloaded from DownloadController before this info leaves
                // activeInfos and both notices are rebuilt.
                loadFinishedDownloads();
                activeInfos.remove(Long.valueOf(info.getId()));
                notifyActiveDownloads();
                notifyFinishedDownloads();
            }
            else if (isStopped(info)) 
            {
            	Logging.d(TAG, "updateNotification | isStoppedAndVisible infoId = " + info.getId()); 
                activeInfos.remove(Long.valueOf(info.getId()));
                
                // With no active downloads left, only 1012 is cancelled and the 1010 summary is
                // left as it is.
                if(activeInfos.size() == 0)
                {
                	cancelNotification(1012L);
                }
                else
                { 
                    notifyActiveDownloads();
                    notifyFinishedDownloads();
                }
            }
            else if (!info.isVisibility()) 
            {
                cancelNotification(info.getId());
            }
            else 
            {
                notifyActiveDownloads();
                NotificationItem item = createActiveItem(null, info); 
                showNotification(item);
            }
        }  
		
	}   
	
	@Override
	public synchronized void updateNotification(Collection infos) {
        if (infos != null && !infos.isEmpty())
        {
            ArrayList invisibles = new ArrayList();
            Iterator it = infos.iterator();
            do
            {
                if (!it.hasNext())
                    break;
                DownloadInfo info = (DownloadInfo) it.next();
                if (isActive(info))
                { 
                    activeInfos.put(Long.valueOf(info.getId()), info);
                }
                else if (info.isVisibility())
                {
                    activeInfos.remove(Long.valueOf(info.getId()));
                    invisibles.add(info);
                }
                else
                    cancelNotification(info.getId());
            } while (true);
            notifyActiveDownloads();
            loadFinishedDownloads();
            notifyFinishedDownloads();
            for (Iterator ite = invisibles.iterator(); ite.hasNext();)
            {
                DownloadInfo info = (DownloadInfo) ite.next();
                NotificationItem item = createActiveItem(null, info); 
                showNotification(item);
            }
        }
	} 

}
