/*
 * Process-wide broadcast sender built around one Intent object that every call reuses. Each method
 * sets the action, and optionally one extra, on that shared Intent and sends it through the stored
 * context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public class BroadcastSender {

    private static BroadcastSender sInstance = null;
    private Intent mIntent;
    private Context mContext;

    /**
     * The Intent is created once here and mutated by every later send.
     */
    private BroadcastSender(Context context) {
        mContext = context;
        mIntent = new Intent();
    }

    /**
     * Only the first caller's context is kept; contexts passed once the instance exists are
     * ignored. Synchronization ensures one instance.
     */
    public static synchronized BroadcastSender getInstance(Context mContext) {
        if (sInstance == null) {
            sInstance = new BroadcastSender(mContext);
        }
        return sInstance;
    }

    /**
     * Extras put by earlier calls stay on the shared Intent, because nothing clears it, so a plain
     * action can still carry them.
     */
    public void sendAction(String action) {
        mIntent.setAction(action);
        mContext.sendBroadcast(mIntent);   
    }

    public void sendBroadcast(String action) {
        sendAction(action);
    }

    public void sendActionWithLong(String action, String key, long value) {
        // A null key skips the extra but still sends the action, after logging it.
        if(key != null){
            mIntent.setAction(action);
            mIntent.putExtra(key, value);
            mContext.sendBroadcast(mIntent);
        }
        else{
            AppLogger.d("BroadCastSender", "broadcast key is null");
            mIntent.setAction(action);
            mContext.sendBroadcast(mIntent);          
        }
    }
    
    public void sendActionWithString(String action, String key, String value) {
        // Same rule as the long variant: a null key sends the bare action, with a log line.
        if(key != null){
            mIntent.setAction(action);
            mIntent.putExtra(key, value);
            mContext.sendBroadcast(mIntent);
        }
        else{
            AppLogger.d("BroadCastSender", "broadcast key is null");
            mIntent.setAction(action);
            mContext.sendBroadcast(mIntent);          
        }
    }

}
