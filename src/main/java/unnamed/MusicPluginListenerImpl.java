/*
 * Turns plugin callbacks into the manager's numbered events. onLoading and onMoreResult first
 * write the new songs into the shared playlist and then broadcast. That order means listeners see
 * the updated list. onStateChanged reads the manager's package-private plugin field for its log
 * line.
 */
package unnamed;

import com.iflytek.yd.util.log.Logging;

import java.util.List;

class MusicPluginListenerImpl implements PluginListener
{

	MusicPluginListenerImpl(MusicPluginManager musicPluginMgr)
	{
		owner = musicPluginMgr;
	}

	@Override
	public void onLoading()
	{
		owner.loadSearchResult();
		// Event 1 reaches listeners as onSearchFinish.
		owner.broadcastEvent(1, 0, null);
	}

	@Override
	public void onPlayIndex(int i)
	{
		// The index is passed on as event 7, which listeners receive through onBufferProgress.
		owner.broadcastEvent(7, i, null);
	}

	@Override
	public void onPlayError(int i, String s)
	{
		Logging.e("ViaFly_WoMusicPluginManager", "onGetMoreError" + i + " "
				+ s);
		// Event 2 reaches listeners as onGetMoreError with the same code and text.
		owner.broadcastEvent(2, i, s);
	}

	@Override
	public void onMoreResult(List list)
	{
		owner.appendMoreSongs(list);
		owner.broadcastEvent(3, 0, null);
	}

	@Override
	public void onCompleted()
	{
		Logging.e("ViaFly_WoMusicPluginManager", "onPlayComplete");
		owner.broadcastEvent(6, 0, null);
	}

	@Override
	public void onStatusError(int i, String s)
	{
		Logging.e("ViaFly_WoMusicPluginManager", "onPlayError= " + i + " info="
				+ s);
		owner.broadcastEvent(5, i, s);
	}

	@Override
	public void onStateChanged()
	{
		Logging.e("ViaFly_WoMusicPluginManager", "onPlayStateChanged==>"
				+ owner.musicPlugin.getState());
		owner.broadcastEvent(4, 0,
				null);
	}

	final MusicPluginManager owner;
}
