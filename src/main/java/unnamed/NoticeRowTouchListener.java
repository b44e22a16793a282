/*
 * Reflects touches on a notice row: down or move shows the pressed background, and any other
 * action shows the high background for a noRead notice or the normal one otherwise.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class NoticeRowTouchListener implements View.OnTouchListener {

    final NoticeListAdapter owner;
    final View itemView;
    final NoticeEntry notice;

    NoticeRowTouchListener(NoticeListAdapter owner, View itemView, NoticeEntry notice) {
        this.owner = owner;
        this.itemView = itemView;
        this.notice = notice;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                || ev.getAction() == MotionEvent.ACTION_MOVE) {
            // 按下或拖动到其它view
            owner.setPressedBackground(itemView);
        } else {
            // 松开/取消
            if (NoticeStatus.noRead.equals(notice.status)) { // 未读
                owner.setHighBackground(itemView);
            } else {
                owner.setNormalBackground(itemView);
            }
        }

        // Not consuming the touch by returning false lets the row's click listener still fire.
        return false;
    }
}
