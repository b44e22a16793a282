/*
 * Display states of a notice entry; a tap on a row moves noRead to common.
 */
package unnamed;

public enum NoticeStatus {
    noRead, common, areaDivider, dated
}
