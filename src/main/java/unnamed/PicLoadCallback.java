/*
 * Turns picture download results into messages on the adapter's handler, so the list is updated on
 * that handler's thread. Success sends code 0 with the id and url, and failure sends code 1 with
 * only the id; these match what PicLoadHandler reads.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

class PicLoadCallback implements NoticePicCallback {

    final NoticeListAdapter owner;

    PicLoadCallback(NoticeListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onError(String msgId, int errorCode) {
        // MSG_LOAD_PIC_ERROR
        Message msg = owner.handler.obtainMessage(1);
        Bundle bundle = new Bundle();
        bundle.putString("id", msgId);
        msg.setData(bundle);
        owner.handler.sendMessage(msg);
    }

    @Override
    public void onResult(String msgId, String url) {
        // MSG_LOAD_PIC_SUCCESS
        Message msg = owner.handler.obtainMessage(0);
        Bundle bundle = new Bundle();
        bundle.putString("id", msgId);
        bundle.putString("url", url);
        msg.setData(bundle);
        owner.handler.sendMessage(msg);
    }
}
