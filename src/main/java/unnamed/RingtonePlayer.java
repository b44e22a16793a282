/*
 * Runnable for the thread pool that opens an asset file by path and hands its descriptor to
 * RingToneManager to play.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

final class RingtonePlayer implements Runnable
{
	final Context context;
	
	final String ringtoneFile;

	RingtonePlayer(Context context, String ringtoneFile)
	{
		this.context = context;
		this.ringtoneFile = ringtoneFile;
	}

	public void run()
	{
		try
		{
			// An IOException, for example when no asset exists at that path, is only printed and
			// nothing plays.
			AssetFileDescriptor descriptor = context.getAssets().openFd(ringtoneFile);
			RingToneManager manager = RingToneManager.getInstance(context);
			manager.playRingTone(descriptor);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
}
