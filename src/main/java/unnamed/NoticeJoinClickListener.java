/*
 * On a click, a notice that isn't dated opens its url in the browser with the notice_manage entry
 * point; a noRead notice then turns common and its row takes the normal background.
 */
package unnamed;

import android.view.View;

class NoticeJoinClickListener implements View.OnClickListener {

    final NoticeListAdapter owner;
    final NoticeEntry notice;
    final View itemView;

    NoticeJoinClickListener(NoticeListAdapter owner, NoticeEntry notice, View itemView) {
        this.owner = owner;
        this.notice = notice;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        if (!NoticeStatus.dated.equals(notice.status)) {
            // 正常通知打开网页
            NoticeShowHelper.openBrowser(owner.context, notice.item.getOpenUrl(), notice.item.getMsgId(),
                    EntryPoint.notice_manage);
        }

        if (NoticeStatus.noRead.equals(notice.status)) { // 未读
            // Changed before the background is set, so later touches on the row end on normal, not
            // high.
            notice.status = NoticeStatus.common;
            // listener 要使用view
            owner.setNormalBackground(itemView);
        }
    }
}
