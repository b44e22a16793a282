/*
 * Keeps the notice list in one serialized NoticeInfo object, stored at a fixed cache file path
 * through AppSettings. Downloaded pictures go in a folder under the app files directory. Each
 * operation reads the whole object with readNoticeInfo, then finds items by msgId or filters them
 * with NoticeVerifyHelper. It then changes the items or rebuilds the list, and writes the whole
 * object back with saveNoticeInfo, mostly only when something changed. The static lock serializes
 * each single read, each single save and the picture-folder delete. The static appContext is
 * filled as a side effect of getPicDir and is later used by closeNoticeShow.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.business.operation.entity.NoticeInfo;
import com.iflytek.yd.business.operation.entity.NoticeItem;
import com.iflytek.yd.util.system.FileManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 推送消息管理器
 */
public class NoticeManager {
    /**
     * Shared monitor for readNoticeInfo, saveNoticeInfo and clearNoticeData; the other methods
     * reach it only through those calls, one call at a time.
     */
    private static Object lock = new Object();
    /**
     * Set only by getPicDir, to the context it was last given (which may be null); it stays null
     * until getPicDir runs, and closeNoticeShow passes it to NoticeOpLogHelper.
     */
    private static Context appContext;

    /**
     * 读取推送消息实体
     */
    public static NoticeInfo readNoticeInfo() {
        synchronized (lock) {
            // Gives null when nothing is stored, which is why every caller checks for null before
            // touching the list; the cast below expects the NoticeInfo that saveNoticeInfo writes.
            Object saved = AppSettings.getInstance().readObject("/data/data/com.iflytek.viafly/viafly_cache_notice.txt");
            NoticeInfo noticeInfo = null;
            if (saved != null) {
                noticeInfo = (NoticeInfo) saved;
                AppLogger.logDebug("Push_ResultManager", "readNoticeInfor() | read=" + noticeInfo);
            }
            return noticeInfo;
        }
    }

    /**
     * 保存推送消息实体
     */
    public static void saveNoticeInfo(NoticeInfo noticeInfo) {
        synchronized (lock) {
            // Overwrites the whole stored object; callers pass either the full NoticeInfo they
            // read and changed, or a fresh one to reset the store.
            AppSettings.getInstance().saveObject("/data/data/com.iflytek.viafly/viafly_cache_notice.txt", noticeInfo);
            AppLogger.logDebug("Push_ResultManager", "saveNoticeInfor() | save=" + noticeInfo);
        }
    }

    /**
     * 清除推送消息的图片文件
     */

    public static void clearNoticeData(Context context) {
        // Deletes only the picture folder from getPicDir, which also records context into
        // appContext; the saved NoticeInfo is left as it is.
        synchronized (lock) {
            // 删除图片文件
            FileManager.deleteFileFromPath(getPicDir(context));
        }
    }

    /**
     * 删除一条发现消息
     */
    public static void deleteNotice(String msgId) {
        NoticeInfo noticeInfo = readNoticeInfo();
        boolean flag = false;
        if (noticeInfo != null) {
            ArrayList<NoticeItem> noticeList = noticeInfo.getNoticeList();
            if (noticeList != null && noticeList.size() > 0) {
                NoticeItem defaultItem = null;
                // There is no break, so when several items share msgId, defaultItem ends as the
                // last match and only that one is removed.
                for (NoticeItem item : noticeList) {
                    if (item.getMsgId().equals(msgId)) {
                        defaultItem = item;
                    }
                }
                if (defaultItem != null) {
                    flag = true;
                    // Removal happens after the loop, because removing from an ArrayList inside
                    // its own for-each loop would throw ConcurrentModificationException on the
                    // next step.
                    noticeInfo.getNoticeList().remove(defaultItem);
                    AppLogger.logDebug("Push_ResultManager", "deleteNotice() | delete=" + defaultItem);
                }
            }
        }
        // Saves only when an item was removed; an unknown msgId leaves the store untouched.
        if (flag) {
            saveNoticeInfo(noticeInfo);
        }
    }

    /**
     * 设置“可生效发现消息”为已读
     */
    public static void setEffectiveNoticeRead(Context context) {
        AppLogger.logDebug("Push_ResultManager", "setEffectiveNoticeRead()");

        NoticeInfo noticeInfo = readNoticeInfo();
        boolean changed = false;
        if (noticeInfo != null) {
            ArrayList<NoticeItem> noticeList = noticeInfo.getNoticeList();
            if (noticeList != null && noticeList.size() > 0) {
                for (NoticeItem item : noticeList) {
                    // Only items that pass isOtherType, are not judged ineffective and are still
                    // unread are changed; if every such item is already read, changed stays false
                    // and nothing is written.
                    if (NoticeVerifyHelper.isOtherType(item) && !NoticeVerifyHelper.isUnEffective(item)
                            && !item.isRead()) {
                        item.setRead(true);
                        changed = true;
                    }
                }
                if (changed) {
                    saveNoticeInfo(noticeInfo);
                }
            }
        }
    }

    /**
     * 删除“可生效发现消息”
     */
    public static void deleteEffectiveNotice(Context context) {
        AppLogger.logDebug("Push_ResultManager", "deleteEffectiveNotice()");
        // Starts from an empty NoticeInfo and copies in the items to keep, instead of removing
        // from the list being iterated.
        NoticeInfo lastInfo = new NoticeInfo();
        // The save at the end runs on every path, so a missing or empty store is also replaced by
        // an empty NoticeInfo.
        NoticeInfo info = readNoticeInfo();
        if (info != null) {
            ArrayList<NoticeItem> noticeList = info.getNoticeList();
            if (noticeList != null && noticeList.size() > 0) {
                for (NoticeItem item : noticeList) {
                    // Effective other-type items are dropped by skipping them; every other item,
                    // including ineffective ones, is copied over.
                    if (NoticeVerifyHelper.isOtherType(item) && !NoticeVerifyHelper.isUnEffective(item)) {
                        // 删除“可生效发现消息”
                    } else {
                        lastInfo.addNoticeItem(item);
                    }
                }
                // 清除图片文件
                if (lastInfo.getNoticeList().size() == 0) {
                    // Pictures are deleted only when the stored list had items and none of them
                    // survived the filter.
                    clearNoticeData(context);
                }
            }
        }
        // 保存剩余数据
        saveNoticeInfo(lastInfo);
    }

    /**
     * 清除已过期的数据（过期14天）
     */
    public static void checkClearDated() {
        NoticeInfo noticeInfo = readNoticeInfo();
        if (noticeInfo != null) {
            ArrayList<NoticeItem> noticeList = noticeInfo.getNoticeList();
            NoticeInfo newInfo = new NoticeInfo();
            if (noticeList != null && noticeList.size() > 0) {
                for (NoticeItem item : noticeList) {
                    // Age since the item's end time; an end time still in the future gives a
                    // negative value, so the item is kept.
                    long betweenTime = System.currentTimeMillis() - item.getEndTime();
                    // The limit is 2 × 7 days = 1,209,600,000 ms, which still fits in int (max
                    // 2,147,483,647) before widening to long. Example: an item that ended 15 days
                    // ago gives 1,296,000,000 and is dropped.
                    if (betweenTime <= 7 * 24 * 3600 * 1000 * 2) {
                        // 时间没过期
                        newInfo.addNoticeItem(item);
                    } else {
                        AppLogger.logDebug("Push_ResultManager", "checkClearDated() | clear a dated notice:" + item);
                    }
                }
                // newInfo only receives items from noticeList, so a size difference means at least
                // one item was dropped; equal sizes mean no write.
                if (newInfo.getNoticeList().size() != noticeList.size()) {
                    // 过期列表有变化
                    saveNoticeInfo(newInfo);
                }
            }
        }
    }

    /**
     * 检测缓存数据版本（与当前固定常量版本相比较）
     */
    public static void checkDbVersion(Context context) {
        // Any stored value other than 3 triggers the reset below.
        int currentVersion = ResultDbVersion.getDatabaseVersion(-1);
        // The version is written before clearing. The picture folder is removed here, and the
        // saved NoticeInfo file is replaced with an empty one.
        if (currentVersion != 3) {
            // 版本不一致，清除推送缓存数据
            AppLogger.logDebug("Push_ResultManager",
                    "checkDbVersion() | history cach data is not current version -> clear cach notice data!");
            ResultDbVersion.setDatabaseVersion(3);
            clearNoticeData(context);
            saveNoticeInfo(new NoticeInfo());
        }
    }

    /**
     * 返回未阅读的可生效发现消息个数
     */
    public static int getNoReadNoticeCount() {
        int count = 0;
        NoticeInfo noticeInfo = readNoticeInfo();
        if (noticeInfo != null) {
            ArrayList<NoticeItem> noticeList = noticeInfo.getNoticeList();
            if (noticeList != null && noticeList.size() > 0) {
                // Counts items that pass isOtherType and isInPeriod and are neither read nor
                // closed. This uses isInPeriod, while setEffectiveNoticeRead uses !isUnEffective,
                // so the two sets of items can differ.
                for (NoticeItem item : noticeList) {
                    // 满足固定条件-则计算个数
                    if (NoticeVerifyHelper.isOtherType(item) && NoticeVerifyHelper.isInPeriod(item)
                            && !item.isRead() && !item.isCloseFlag()) {
                        count++;
                    }
                }
            }
        }
        AppLogger.logDebug("Push_ResultManager", "getNoReadNoticeCount()() | count=" + count);
        return count;
    }

    /**
     * 关闭首页发现消息
     */
    public static void closeNoticeShow(String msgId) {
        NoticeInfo noticeInfo = readNoticeInfo();
        boolean flag = false;
        if (noticeInfo != null) {
            ArrayList<NoticeItem> noticeList = noticeInfo.getNoticeList();
            if (noticeList != null && noticeList.size() > 0) {
                for (NoticeItem item : noticeList) {
                    // Stops at the first item with this msgId.
                    if (item.getMsgId().equals(msgId)) {
                        // An item that is already closed leaves flag false, so there is no save
                        // and no second operation log, and the log line reports fail.
                        if (!item.isCloseFlag()) {
                            item.setCloseFlag(true);
                            flag = true;
                            // 记录操作日志
                            NoticeOpLogHelper.getInstance(appContext).recordCloseNoticeShow(item.getMsgId());
                        }
                        break;

                    }
                }
            }
        }
        if (flag) {
            saveNoticeInfo(noticeInfo);
        }
        AppLogger.logDebug("Push_ResultManager", "closeNoticeShow() | id=" + msgId + " | "
                + (flag ? "success" : "fail"));
    }

    /**
     * 修改某条消息的图片URL
     */
    public static void updateNoticePicUrl(String msgId, String localPicUrl) {
        AppLogger.logDebug("Push_ResultManager", "updateNoticePicUrl() | msgId=" + msgId + ", localPicUrl="
                + localPicUrl);
        // Null, empty or whitespace-only ids return before any read; an id that matches nothing
        // returns later without saving.
        if (msgId == null || msgId.trim().length() == 0) {
            AppLogger.logDebug("Push_ResultManager", "------->> msgId=null -> return");
            return;
        }

        NoticeInfo noticeInfo = readNoticeInfo();
        if (noticeInfo != null) {
            ArrayList<NoticeItem> noticeList = noticeInfo.getNoticeList();
            if (noticeList != null && noticeList.size() > 0) {
                NoticeItem defaultItem = null;
                for (NoticeItem item : noticeList) {
                    if (item.getMsgId().equals(msgId)) {
                        defaultItem = item;

                        // Takes the first match, unlike deleteNotice, which acts on the last one.
                        break;
                    }
                }
                if (defaultItem != null) {
                    AppLogger.logDebug("Push_ResultManager", "------->> cach notice(msgId=" + defaultItem.getMsgId()
                            + ")'pic url is update");
                    defaultItem.setLocalPicUrl(localPicUrl);
                    // 保存消息实体
                    saveNoticeInfo(noticeInfo);
                    return;
                }
            }
        }
    }

    /**
     * Besides building the path, stores context into appContext, even when it is null. Example: a
     * files directory of /x gives /x/push_pic/ with a trailing separator.
     */
    public static String getPicDir(Context context) {
        appContext = context;
        if (context == null) {
            return null;
        } else {
            return context.getFilesDir().getAbsolutePath() + File.separator + "push_pic" + File.separator;
        }
    }

    /**
     * 设置某条消息为已读，并返回消息实体
     */
    public static NoticeItem setNoticeHasRead(String msgId) {
        NoticeInfo noticeInfo = NoticeManager.readNoticeInfo();
        boolean flag = false;
        NoticeItem defaultItem = null;
        if (noticeInfo != null) {
            ArrayList<NoticeItem> noticeList = noticeInfo.getNoticeList();
            if (noticeList != null && noticeList.size() > 0) {
                for (NoticeItem item : noticeList) {
                    // Marks the first matching item read, and saves whenever a match exists even
                    // if it was already read; returns null when nothing is stored or nothing
                    // matches.
                    if (item.getMsgId().equals(msgId)) {
                        defaultItem = item;
                        item.setRead(true);
                        flag = true;
                        break;
                    }
                }
            }
        }
        if (flag) {
            NoticeManager.saveNoticeInfo(noticeInfo);
        }
        AppLogger.logDebug("Push_ResultManager", "setNoticeHasRead() | id=" + msgId + " | "
                + (defaultItem == null ? "fail" : "success"));
        return defaultItem;
    }

    /**
     * 更新消息显示次数（减一），并返回消息实体；次数已用完时返回null
     */
    public static NoticeItem updateDisplayTime(String msgId) {
        NoticeInfo noticeInfo = NoticeManager.readNoticeInfo();
        boolean flag = false;
        NoticeItem defaultItem = null;
        if (noticeInfo != null) {
            ArrayList<NoticeItem> noticeList = noticeInfo.getNoticeList();
            if (noticeList != null && noticeList.size() > 0) {
                for (NoticeItem item : noticeList) {
                    if (item.getMsgId().equals(msgId)) {
                        // Decrements only a positive count, so the count never goes below 0.
                        // Example: a count of 1 becomes 0 and the item is returned; the next call
                        // finds 0, saves nothing and returns null, as an unknown msgId does.
                        int displayTime = item.getDisplayCount();
                        if (displayTime > 0) {
                            defaultItem = item;
                            flag = true;
                            item.setDisplayCount(displayTime - 1);
                        }

                        break;
                    }
                }
            }
        }
        if (flag) {
            NoticeManager.saveNoticeInfo(noticeInfo);
        }
        AppLogger.logDebug("Push_ResultManager", "updateDispalyTime() | id=" + msgId + " | "
                + (defaultItem == null ? "fail" : "success"));
        return defaultItem;
    }

    /**
     * 减可以生效的消息的显示次数
     */
    public static void updateEffectiveNoticeDisplayTime() {
        NoticeInfo noticeInfo = readNoticeInfo();
        if (noticeInfo != null) {
            ArrayList<NoticeItem> noticeList = noticeInfo.getNoticeList();
            if (noticeList != null && noticeList.size() > 0) {
                boolean changed = false;
                for (NoticeItem item : noticeList) {
                    // Decrements every effective other-type item whose count is above 0, all in
                    // one pass with one save; items at 0 stay at 0.
                    if (NoticeVerifyHelper.isOtherType(item) && !NoticeVerifyHelper.isUnEffective(item)) {
                        int dispalyTime = item.getDisplayCount();
                        if (dispalyTime > 0) {
                            changed = true;
                            item.setDisplayCount(dispalyTime - 1);
                            AppLogger.logDebug("Push_ResultManager", "updateEffectiveNoticeDisplayTime() | msgid="
                                    + item.getMsgId() + " | displayTime=" + (dispalyTime - 1));
                        }
                    }
                }
                if (changed) {
                    NoticeManager.saveNoticeInfo(noticeInfo);
                }
            }
        }
    }

}
