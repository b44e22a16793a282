package unnamed;

/**
 * 
 * 记录从哪个入口进入公告
 */
public enum NoticeEntryType
{
    
/**
 * 主页面
 */
home,

/**
 * 主页面Menu菜单
 */
home_menu,

/**
 * 通知栏
 */
notification_bar,

/**
 * 公告Activity直接入口
 */
notice_manage
}
