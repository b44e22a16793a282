/*
 * Pairs a notice item with its display status; same-package code such as the retry listener
 * changes status directly.
 */
package unnamed;

import com.iflytek.yd.business.operation.entity.NoticeItem;

public class NoticeEntry {

    protected NoticeStatus status;
    protected NoticeItem item;

    public NoticeEntry(NoticeStatus status, NoticeItem item) {
        this.status = status;
        this.item = item;
    }

}
