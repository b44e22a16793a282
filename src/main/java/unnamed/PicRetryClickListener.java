/*
 * Handles a tap on a notice row. If the picture's download failed, it marks it loading, redraws
 * the picture view in that state and requests the download again; any other state, or none
 * recorded, leaves the picture alone. Separately, an unread notice is marked read and its row gets
 * the normal background.
 */
package unnamed;

import android.view.View;

class PicRetryClickListener implements View.OnClickListener {

    final NoticeListAdapter owner;
    final NoticeEntry notice;
    final NoticeViewHolder holder;
    final View itemView;

    PicRetryClickListener(NoticeListAdapter owner, NoticeEntry notice, NoticeViewHolder holder, View itemView) {
        this.owner = owner;
        this.notice = notice;
        this.holder = holder;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        // A message id with no recorded state gives null, which does not equal loadFail, so no
        // retry happens.
        PicLoadState state = owner.picStates.get(notice.item.getMsgId());

        // 重新下载图片
        if (PicLoadState.loadFail.equals(state)) {
            // 更新状态管理
            owner.putPicState(notice.item.getMsgId(), PicLoadState.loading);

            // 更新当前图片view
            owner.updateItemPicView(holder, PicLoadState.loading, notice.item);

            // 下载图片
            owner.requestPic(notice.item);
        }

        if (NoticeStatus.noRead.equals(notice.status)) { // 未读
            notice.status = NoticeStatus.common;
            // listener 要使用view
            owner.setNormalBackground(itemView);
        }
    }
}
