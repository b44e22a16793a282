package unnamed;

/**
 * Common type of the parcelable items that a reminder can be raised for
 * (com.iflytek.viafly.reminder.entities.ReminderItem, com.iflytek.viafly.launcher.LauncherItem).
 */
public interface ReminderEntity {
}
