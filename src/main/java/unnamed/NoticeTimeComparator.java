/*
 * Orders notice items newest first by comparing their message ids as long values, so higher ids
 * sort earlier and equal ids compare as 0.
 */
package unnamed;

import com.iflytek.viafly.push.ui.NoticeManageActivity;
import com.iflytek.yd.business.operation.entity.NoticeItem;

import java.util.Comparator;

public class NoticeTimeComparator implements Comparator {

    final NoticeManageActivity activity;

    public NoticeTimeComparator(NoticeManageActivity activity) {
        this.activity = activity;
    }

    public int compareNotices(NoticeItem n1, NoticeItem n2) {
        long startTime1 = Long.valueOf(n1.getMsgId());
        long startTime2 = Long.valueOf(n2.getMsgId());

        if (startTime1 > startTime2) {
            return -1;
        } else if (startTime1 < startTime2) {
            return 1;
        }

        return 0;
    }

    /**
     * As a raw Comparator it casts both arguments to NoticeItem, so passing any other type throws
     * ClassCastException.
     */
    @Override
    public int compare(Object o1, Object o2) {
        NoticeItem n1 = (NoticeItem) o1;
        NoticeItem n2 = (NoticeItem) o2;

        return compareNotices(n1, n2);
    }
}
