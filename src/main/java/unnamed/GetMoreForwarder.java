/*
 * Handles the answer to a get-more request for the owning plugin. Returned songs are appended to
 * its stored network result and passed to its listener, while a missing or non-RingResponse answer
 * is reported as error 800101.
 */
package unnamed;

import com.iflytek.yd.util.log.Logging;

import java.util.ArrayList;

class GetMoreForwarder implements MusicOperationListener {

	final MusicPlugin owner;

	GetMoreForwarder(MusicPlugin owner) {
		this.owner = owner;
	}

	@Override
	public void onOperationResult(int error, CmResponse response, long index, int flag) {
		// Cleared first, on every answer, so that loadMore can send the next request.
		owner.pendingRequestTime = 0;
		// 获取为空的时候，暂不更新
		RingResponse ret = null;
		ArrayList<MusicDetail> songs = null;
		Logging.e("WoMusicPluginImp", "mGetMoreListener ret=" + response);
		if (response != null && response instanceof RingResponse) {
			ret = (RingResponse) response;
			songs = ret.getSongs();
		} else {
			Logging.e("WoMusicPluginImp", "mGetMoreListener NULL");
		}
		if (owner.listener != null) {
			if (songs == null) {
				owner.listener.onPlayError(800101, ErrorMessages.getErrorMessage(owner.appContext, 800101));
			} else {
				owner.result.getSongs().addAll(songs);// 将返回的歌曲添加到现有的网络结果中
				owner.listener.onMoreResult(songs);// 通知扩展层更新数据
			}
		}
	}

}
