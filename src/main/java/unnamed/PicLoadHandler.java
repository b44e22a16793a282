/*
 * Applies picture download results to the notice list adapter. Each message's id is first turned
 * into a list position. Code 0 stores the url on the item, marks the picture loaded and records
 * the local url, while code 1 marks it failed. In both cases the row at that position is then
 * asked to refresh.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * 图片下载回调处理类
 */
class PicLoadHandler extends Handler {

    final NoticeListAdapter adapter;

    PicLoadHandler(NoticeListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        String msgId = msg.getData().getString("id");

        int pos = adapter.getPosFromMsgId(msgId);

        switch (msg.what) {
            case 0: // MSG_LOAD_PIC_SUCCESS
                AppLogger.v("Push_NoticeListAdapter", "handleMessage() | msg=MSG_LOAD_PIC_SUCCESS");

                // 对应NoticePicCallback.onResult(...)

                String url = msg.getData().getString("url");
                // A missing or empty url counts as a failure.
                if (url != null && url.length() > 0) {
                    try {
                        NoticeEntry n = adapter.items.get(pos);
                        // 更新图片下载地址
                        n.item.setPicUrl(url);

                        // 更新状态管理
                        adapter.putPicState(msgId, PicLoadState.loadOk);

                        // 向外界更新图片下载地址
                        adapter.putLocalPicUrl(msgId, url);
                    } catch (Exception e) {
                        // Any exception from the item lookup or the updates leaves the picture
                        // marked failed rather than loaded.
                        e.printStackTrace();
                        adapter.putPicState(msgId, PicLoadState.loadFail);
                    }
                } else {
                    adapter.putPicState(msgId, PicLoadState.loadFail);
                }

                // Runs after every success message, whether the picture was stored or marked
                // failed.
                adapter.checkUpdateItemView(pos);

                break;

            case 1: // MSG_LOAD_PIC_ERROR
                AppLogger.v("Push_NoticeListAdapter", "handleMessage() | msg=MSG_LOAD_PIC_ERROR");

                // 对应NoticePicCallback.onError(...)
                adapter.putPicState(msgId, PicLoadState.loadFail);

                adapter.checkUpdateItemView(pos);

                break;
        }

        super.handleMessage(msg);
    }

}
