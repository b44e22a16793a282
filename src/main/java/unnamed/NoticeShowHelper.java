/*
 * Chooses which stored notices to show and presents them as status-bar notifications with LED
 * light and optional sound, on the home screen, or in the browser. It also handles the taps and
 * dismissals those notifications send back. Selection reads NoticeInfo through NoticeManager,
 * filters items with NoticeVerifyHelper and fixed type or show ids, and picks one item at random
 * with randomIndex. Showing and click handling write back through NoticeManager by msgId (read
 * flag, display count, close flag, deletion) and record operations with NoticeOpLogHelper.
 * Notification ids are the item's msgId parsed as an int, so posting, pending intents and
 * clearAllNotifyBars all depend on numeric msgIds.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.widget.Toast;

import com.iflytek.viafly.Home;
import com.iflytek.viafly.R;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.StartHomeInfo;
import com.iflytek.viafly.surf_internet.entites.BrowserCallParam;
import com.iflytek.viafly.surf_internet.ui.BrowserActivity;
import com.iflytek.yd.business.operation.entity.NoticeInfo;
import com.iflytek.yd.business.operation.entity.NoticeItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * 获取和显示消息的辅助工具
 */
public class NoticeShowHelper {
    /**
     * 闲置时显示-避免对用户正常操作的干扰问题
     * 取9点到22点半之间
     */
    public static boolean isCurrentTimeShow() {
        boolean flag = true;
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // && binds tighter than ||, so this reads (hour 22 and minute >= 30) or hour >= 23 or hour
        // < 9. Example: 22:29 and 09:00 give true, while 22:30, 23:10 and 08:59 give false.
        if (hour == 22 && minute >= 30 || hour >= 23 || hour < 9) {
            flag = false;
            AppLogger.logDebug("Push_NoticeShowHelper", "-------->> current time is in 22:30~09:00");
        }

        AppLogger.logDebug("Push_NoticeShowHelper", "isCurrentTimeShow() | " + flag);
        return flag;
    }

    /**
     * 当前的铃声模式是否为：响铃
     */
    public static boolean isRing(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean flag = false;
        // Silent and vibrate modes both give false, so showInNotifyBar skips playRing in those
        // modes.
        if (AudioManager.RINGER_MODE_NORMAL != am.getRingerMode()) {
            flag = false;
        } else {
            flag = true;
        }
        AppLogger.logDebug("Push_NoticeShowHelper", "isRing() | " + flag);
        return flag;
    }

    /**
     * 播放提示音
     */
    private static void playRing(Context context) {
        AppLogger.logDebug("Push_NoticeShowHelper", "playRing()");
        try {
            // If the asset cannot be opened, the IOException is printed and swallowed, and the
            // notice stays silent.
            AssetFileDescriptor afd = context.getAssets().openFd("ringtone/notice.mp3");
            RingToneManager.getInstance(context).playRingTone(afd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取随机一个下标-用于随机显示
     */
    private static int randomIndex(int size) {
        Random random = new Random();
        int ran = random.nextInt();
        // ran % size lies in (-size, size), so its absolute value lies in [0, size) and abs never
        // sees Integer.MIN_VALUE. Example: ran -7 and size 3 give -1, then 1. size must be above
        // 0, which every caller checks first.
        return Math.abs(ran % size);

    }

    /**
     * 取得随机一条“状态栏”消息
     */
    public static NoticeItem getRandomNotifyNotice(List<NoticeItem> noticeList) {
        // noticeList must not be null, since the for-each would throw; showNotices checks this
        // first. This method only selects an item and marks nothing read.
        List<NoticeItem> notifyNotices = new ArrayList<NoticeItem>();
        NoticeItem defaultItem = null;
        // 遍历实体数据，找出可加入显示列表的消息
        for (NoticeItem item : noticeList) {
            // 满足固定条件
            if (NoticeVerifyHelper.isOtherType(item) && "2001".equals(item.getShowID()) && !item.isRead()
                    && NoticeVerifyHelper.isInPeriod(item)) {
                // 还没有显示闹钟
                if (!NoticeVerifyHelper.hasDisplayAlarm(item)) {
                    // 满足添加条件-则添加
                    notifyNotices.add(item);

                }
            }
        }
        // 从可显示列表中随机选取一条
        if (notifyNotices.size() > 0) {
            int index = randomIndex(notifyNotices.size());
            defaultItem = notifyNotices.get(index);
        }
        AppLogger.logDebug("Push_NoticeShowHelper", "getRandomNotifyNotice() | notice=" + defaultItem);
        return defaultItem;
    }

    /**
     * 取得随机一条“显示在主界面的发现 ”消息
     * 
     * @param context
     */
    public static NoticeItem getRandomHomeTypeNotice(Context context) {
        NoticeItem defaultItem = null;

        // 发现消息开关没打开
        if (!PushManager.isPushSwitchOpen()) {
            AppLogger.logDebug("Push_NoticeShowHelper", "getRandomHomeTypeNotice() | notice is closed -> return null");
            return defaultItem;
        }

        // Reached only when the push switch is on; each candidate must pass every check listed in
        // the loop below.
        NoticeInfo noticeInfo = NoticeManager.readNoticeInfo();
        if (noticeInfo != null) {
            ArrayList<NoticeItem> noticeList = noticeInfo.getNoticeList();
            if (noticeList != null && noticeList.size() > 0) {
                // 遍历消息实体-找出可显示的消息
                List<NoticeItem> homeNotices = new ArrayList<NoticeItem>();
                for (NoticeItem item : noticeList) {
                    // 满足固定条件
                    // 显示区域是首页
                    // 在有效期
                    // 还有显示次数
                    // 没有用户手动关闭
                    // 还没有显示闹钟
                    if (NoticeVerifyHelper.isOtherType(item) && "2002".equals(item.getShowID())
                            && NoticeVerifyHelper.isInPeriod(item) && NoticeVerifyHelper.isInDisplayPeriod(item)
                            && !NoticeVerifyHelper.isDisplayExhausted(item) && !NoticeVerifyHelper.isClosed(item)
                            && !NoticeVerifyHelper.hasDisplayAlarm(item)) {
                        // 满足添加条件-则添加
                        homeNotices.add(item);
                    }
                }
                if (homeNotices.size() > 0) {
                    int index = randomIndex(homeNotices.size());
                    defaultItem = homeNotices.get(index);
                    // 修改默认item属性:已读,显示次数-1
                    NoticeManager.setNoticeHasRead(defaultItem.getMsgId());
                    // setNoticeHasRead and updateDisplayTime each do their own read and save by
                    // msgId, so picking a home notice marks it read and uses up one display.
                    NoticeManager.updateDisplayTime(defaultItem.getMsgId());
                    // 记录显示日志
                    NoticeOpLogHelper.getInstance(context).recordDisplayTime(defaultItem.getMsgId());
                }
            }
        }
        AppLogger.logDebug("Push_NoticeShowHelper", "getRandomHomeTypeNotice() | notice=" + defaultItem);
        return defaultItem;
    }

    /**
     * 取出随机一个首页问候语
     */
    public static String getRandomGreeting(Context context) {
        NoticeInfo noticeInfo = NoticeManager.readNoticeInfo();
        NoticeItem defaultItem = null;
        if (noticeInfo != null) {
            ArrayList<NoticeItem> noticeList = noticeInfo.getNoticeList();
            if (noticeList != null && noticeList.size() > 0) {
                // 取出所有问候语实体
                List<NoticeItem> greetingNotices = new ArrayList<NoticeItem>();
                for (NoticeItem item : noticeList) {
                    // Greeting items are chosen only by type id "1012" and isInPeriod, without the
                    // isOtherType check that the other selectors apply.
                    if ("1012".equals(item.getTypeId()) && NoticeVerifyHelper.isInPeriod(item)) {
                        greetingNotices.add(item);
                    }
                }

                // 随机取出一个问候语
                if (greetingNotices.size() > 0) {
                    int range = randomIndex(greetingNotices.size());
                    defaultItem = greetingNotices.get(range);
                }
            }
        }
        String greeting = "";
        if (defaultItem != null) {
            greeting = defaultItem.getPrompt();
        }

        // A chosen item with a null or empty prompt falls back to WelcomeHelper, the same as
        // having no greeting item at all.
        if (greeting == null || greeting.length() == 0) {
            greeting = WelcomeHelper.pickWelcomeByTime(context);
        }
        AppLogger.logDebug("Push_NoticeShowHelper", "getRandomGreeting() | greeting=" + greeting);
        return greeting;
    }

    // ///////////////////////////////////////////////////////////////////////
    // ---------------------------处理逻辑实现----------------------------//
    // ///////////////////////////////////////////////////////////////////////
    private static void clearNotifyBar(Context context, int notifyBarId) {
        AppLogger.logDebug("Push_NoticeShowHelper", "clearNotifyBar() | notifyBarId=" + notifyBarId);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification posted under this id; showInNotifyBar posts under the same id.
        nm.cancel(notifyBarId);
        AppLogger.logDebug("Push_NoticeShowHelper", "clearNotifyBar() notifyBarId=" + notifyBarId);
    }

    /**
     * Holds the MotorViolationManager created by the most recent handleClickNotifyBar call that
     * took the "1013" branch; null until then.
     */
    private static MotorViolationManager violationHandler = null;

    /**
     * Posts at most one status-bar notice and at most one type "1013" notice per call, and returns
     * true if either was posted; nothing happens for a null or empty list or outside the allowed
     * hours.
     */
    public static boolean showNotices(Context context, List<NoticeItem> noticeList) {
        boolean flag = false;
        // 是否是可显示时间段
        if (noticeList == null || noticeList.size() == 0 || !isCurrentTimeShow()) {
            return flag;
        }
        // 状态栏消息
        NoticeItem defaultStatusNotice = getRandomNotifyNotice(noticeList);
        if (defaultStatusNotice != null) {
            // A non-numeric msgId makes parseInt throw; the exception is caught, so that notice is
            // simply not shown and does not set flag.
            try {
                // 显示在状态栏
                showInNotifyBar(context, defaultStatusNotice, Integer.parseInt(defaultStatusNotice.getMsgId()));
                flag = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 违章消息
        NoticeItem violationNotice = getTypedNotice(noticeList);
        if (violationNotice != null) {
            try {
                showInNotifyBar(context, violationNotice, Integer.parseInt(violationNotice.getMsgId()));
                // After posting, the item is deleted from the store and also removed from the
                // caller's list, so the passed list changes; if posting throws, neither removal
                // happens.
                NoticeManager.deleteNotice(violationNotice.getMsgId());
                noticeList.remove(violationNotice);
                flag = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * 取出第一条在有效期内的违章消息
     */
    public static NoticeItem getTypedNotice(List<NoticeItem> items) {
        NoticeItem typeNotice = null;
        if (items != null && items.size() > 0) {
            // Returns the first in-period "1013" item in list order; later matches are left for
            // another call.
            for (NoticeItem item : items) {
                if ("1013".equals(item.getTypeId())) {
                    if (NoticeVerifyHelper.isInPeriod(item)) {
                        typeNotice = item;
                        break;
                    }

                }
            }
        }
        return typeNotice;

    }

    /**
     * 显示在状态栏（添加ledlight警灯功能）
     */
    public static void showInNotifyBar(Context context, NoticeItem noticeItem, int notifyBarId) {
        AppLogger.logDebug("Push_NoticeShowHelper", "showInNotifyBar() | id=" + notifyBarId + ",notice=" + noticeItem);
        // Any notification already posted under this id is cancelled before the new one is posted.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 清除以前if have
        nm.cancel(notifyBarId);
        // ledlight功能
        Notification notification = new Notification();
        notification.ledARGB = 0xFF00FF00;
        notification.ledOnMS = 300;// 开启温暖提醒功能，300出现
        notification.ledOffMS = 3000;// 间隔3000
        notification.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;// 闪灯并在点击后自动清除
        notification.icon = R.drawable.viafly_ico_home_app; // 显示在状态栏的图片
        notification.tickerText = getNoticeTitle(noticeItem); // 在状态栏刚弹出的时候显示的内容
        notification.when = System.currentTimeMillis(); // 时间
        // 点击
        Intent clickIntent = new Intent("com.iflytek.viafly.ACTION_CLICK_NOTIFY_BAR_NOTICE");
        clickIntent.putExtra("notice_item", noticeItem);
        // notifyBarId is also the request code, and FLAG_CANCEL_CURRENT cancels any earlier
        // matching PendingIntent, so the broadcast carries this item instead of old extras;
        // different ids keep each notice's intents apart.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyBarId, clickIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        notification.contentIntent = pendingIntent;
        // 通知栏标题和内容设置
        notification.setLatestEventInfo(context, getAppNameByType(noticeItem.getTypeId()), getNoticeTitle(noticeItem),
                pendingIntent);
        // 删除
        Intent deleteIntent = new Intent("com.iflytek.viafly.ACTION_CLEAR_NOTIFY_BAR_NOTICE");
        deleteIntent.putExtra("notice_item", noticeItem);
        // Uses the same request code as the click intent, but its different action makes it a
        // separate PendingIntent, so neither cancels the other.
        notification.deleteIntent = PendingIntent.getBroadcast(context, notifyBarId, deleteIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // 到系统通知管理器中去注册并启用
        nm.notify(notifyBarId, notification);

        // Sound comes from playRing rather than the notification, and plays only in normal ringer
        // mode, after posting.
        if (isRing(context)) {
            playRing(context);
        }
    }

    /**
     * 根据类型取出显示的APP名称
     */
    private static String getAppNameByType(String typeId) {
        String name = "语音助手";

        // Type "1013" gets a suffix appended to the base name; every other type shows the base
        // name alone.
        if ("1013".equals(typeId)) {
            name = name + "违章提醒";
        }
        return name;
    }

    /**
     * 获取消息标题（用于状态栏显示）
     */
    private static String getNoticeTitle(NoticeItem defaultItem) {
        String title = defaultItem.getTitle();
        // An item with no title uses its prompt for both the ticker text and the content text.
        if (title == null || title.length() == 0) {
            title = defaultItem.getPrompt();
        }
        return title;
    }

    /**
     * 显示在首页
     */
    public static void showInHome(Context context, NoticeItem noticeItem) {
        Intent intent = new Intent(context, Home.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 设置参数:来自消息:附属消息实体
        StartHomeInfo homeInfo = new StartHomeInfo();
        // The item travels through HandleBlackboard rather than as intent extras, so it is set
        // before the activity is started.
        homeInfo.mFromWhere = 12;
        homeInfo.mAfferentInfo = noticeItem;
        HandleBlackboard.setStartHomeInfo(homeInfo);

        context.startActivity(intent);
        AppLogger.logDebug("Push_NoticeShowHelper", "showInHome() | start Home... | noticeItem=" + noticeItem);

    }

    /**
     * 打开第三方网页
     * 
     * @param context
     * @param openUrl
     * @param from
     *            入口
     */
    public static void openBrowser(Context context, String openUrl, String msgId, EntryPoint from) {
        // A null or empty URL does nothing at all: no activity, no operation log and no close
        // flag.
        if (openUrl != null && openUrl.length() > 0) {
            Intent it = new Intent(context, BrowserActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // 启动浏览器的参数
            BrowserCallParam param = new BrowserCallParam(ResultType.notice, null, openUrl);
            it.putExtra("com.iflytek.viaflybrowser.EXTRA_BREIF_ITEM", param);
            // 启动activity
            context.startActivity(it);
            // After the browser starts, the join is logged and closeNoticeShow sets the item's
            // close flag, which excludes it from getNoReadNoticeCount.
            AppLogger.logDebug("Push_NoticeShowHelper", "openBrowser() start browser activity... | url=" + openUrl);
            // 记录操作日志
            NoticeOpLogHelper.getInstance(context).recordJoinActivityEntry(msgId, from);
            // 关闭闹钟
            NoticeManager.closeNoticeShow(msgId);
        }
    }

    /**
     * 处理点击状态栏
     */
    public static void handleClickNotifyBar(Context context, NoticeItem noticeItem) {
        AppLogger.logDebug("Push_NoticeShowHelper", "handleClickNotifyBar()");
        // A null item is ignored.
        if (noticeItem == null) {
            return;
        }

        // 条件:是违章并且如果违章可用
        if ("1013".equals(noticeItem.getTypeId()) && MotorViolationManager.isViolationReady()
                && NoticeVerifyHelper.isInPeriod(noticeItem)) {
            // Only an in-period "1013" item with MotorViolationManager ready takes this branch; an
            // in-period "1013" item while it is not ready falls through to the action handling
            // below.
            violationHandler = new MotorViolationManager();
            violationHandler.startHomeFromNotice(context, noticeItem);
        } else if (!NoticeVerifyHelper.isInPeriod(noticeItem)) {
            // 如果不是在有效期
            // 更新：设置为已读、显示次数--1-
            NoticeManager.setNoticeHasRead(noticeItem.getMsgId());
            // An expired item is still marked read and loses one display; then the user is told
            // and sent to the notice list.
            NoticeManager.updateDisplayTime(noticeItem.getMsgId());
            // 并提醒用户：消息已过期
            Toast.makeText(context, "消息已过期", Toast.LENGTH_LONG).show();
            PushManager.startNoticeManageActivity(context, NoticeEntryType.notification_bar);
        } else {
            // 发现消息
            // 取得行为标识，判断行为
            String actionId = noticeItem.getActionId();
            // Action ids other than "3001", "3007" and "3008" do nothing.
            if ("3001".equals(actionId)) {
                // 打开网页
                AppLogger.logDebug("Push_NoticeShowHelper", "-------->> action=Openbrowser");
                String openUrl = noticeItem.getOpenUrl();
                if (openUrl != null && openUrl.trim().length() > 0) {
                    // 跳到网页
                    openBrowser(context, openUrl, noticeItem.getMsgId(), EntryPoint.notification_bar);
                }
                // 属性类-设置属性：已读、显示次数--1-
                NoticeManager.setNoticeHasRead(noticeItem.getMsgId());
                // The read state and display count change even when the URL is blank and no page
                // opens.
                NoticeManager.updateDisplayTime(noticeItem.getMsgId());
            } else if ("3007".equals(actionId)) {
                // 首页
                AppLogger.logDebug("Push_NoticeShowHelper", "-------->> action=OpenMain");
                // 1.修改设置为已读、显示次数--1
                NoticeItem item = NoticeManager.setNoticeHasRead(noticeItem.getMsgId());
                NoticeManager.updateDisplayTime(noticeItem.getMsgId());
                // 2.跳到首页
                if (item != null) {
                    // item is null when the msgId is no longer stored; in that case Home is not
                    // opened, although the read and count updates were attempted.
                    showInHome(context, item);
                }
            } else if ("3008".equals(actionId)) {
                // 消息列表
                AppLogger.logDebug("Push_NoticeShowHelper", "-------->> action=OpenManager");
                // Opens the list without marking the item read or using up a display.
                PushManager.startNoticeManageActivity(context, NoticeEntryType.notification_bar);
            }
        }
    }

    /**
     * 处理点击清除状态栏
     */
    public static void handleClearNotifyBar(Context context, NoticeItem noticeItem) {
        AppLogger.logDebug("Push_NoticeShowHelper", "handleClearNotifyBar() | notice=" + noticeItem);
        // Dismissing only marks the item read; its display count stays the same.
        if (noticeItem != null) {
            // 设置：是否已读
            NoticeManager.setNoticeHasRead(noticeItem.getMsgId());
        }
    }

    /**
     * 清除全部状态栏
     */
    public static void clearAllNotifyBars(Context context) {
        // 取出所有的闹钟
        NoticeInfo noticeInfo = NoticeManager.readNoticeInfo();
        if (noticeInfo != null) {
            List<NoticeItem> items = noticeInfo.getNoticeList();
            if (items != null && items.size() > 0) {
                // 取出各自的id，清除各状态栏中的消息
                for (NoticeItem item : items) {
                    try {
                        // Cancels only ids of items still in the store, so a notification whose
                        // item is gone, such as a "1013" item deleted by showNotices, stays;
                        // non-numeric ids are skipped through the caught exception.
                        clearNotifyBar(context, Integer.parseInt(item.getMsgId()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
