/*
 * Binds to the speech service in the constructor and receives its binder in the ServiceConnection.
 * The connection stores an ISpeechService proxy and then notifies the init listener. speak,
 * isSpeaking, stopSpeak and searchText all check that proxy first and do nothing, or return false
 * or 0, while it is null. destroy unbinds and clears it, so calls should come after onSpeechInit
 * and before destroy.
 */
package com.iflytek.business.speech;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.iflytek.yd.util.log.Logging;

/**
 * Client of the speech service (action com.iflytek.cmcc.SpeechService in this app): binds to it
 * on creation, tells the init listener once the service is connected, and forwards speak and text
 * search. Calls made before the connection, or after destroy, do nothing.
 */
public class SpeechServiceUtil {
    private static final String TAG = "SpeechServiceUtil";
    private static final String ACTION = "com.iflytek.cmcc.SpeechService";

    /** Told once the speech service is connected and ready. */
    public interface ISpeechInitListener {
        void onSpeechInit();
    }

    private final Context mContext;
    private final ISpeechInitListener mInitListener;
    /**
     * Null until onServiceConnected runs, and null again after onServiceDisconnected or destroy;
     * every forwarding method checks it before use.
     */
    private ISpeechService mService;
    /**
     * Records whether bindService succeeded, so destroy only unbinds a connection that exists.
     */
    private boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ISpeechService.Stub.asInterface(service);
            Logging.d(TAG, "onServiceConnected " + name);
            // Called on every onServiceConnected, so a listener may run again if the service
            // connects again after a disconnect.
            if (mInitListener != null) {
                mInitListener.onSpeechInit();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logging.d(TAG, "onServiceDisconnected " + name);
            // Clearing the proxy makes later calls no-ops until the service connects again.
            mService = null;
        }
    };

    public SpeechServiceUtil(Context context, ISpeechInitListener initListener) {
        mContext = context;
        mInitListener = initListener;
        Intent intent = new Intent(ACTION);
        // Restricts the intent to this app's own package, so only a service declared in this
        // package can match the action.
        intent.setPackage(context.getPackageName());
        // When binding fails this is false, no connection callback arrives, mService stays null
        // and every call is a no-op.
        mBound = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        Logging.d(TAG, "bindService " + mBound);
    }

    public void speak(String text, String[] params, ITtsListener listener) {
        if (mService == null) {
            Logging.e(TAG, "speak: service not connected");
            return;
        }
        try {
            mService.speak(text, params, listener);
        } catch (RemoteException e) {
            Logging.e(TAG, "speak", e);
        }
    }

    public boolean isSpeaking(ITtsListener listener) {
        if (mService == null) {
            // false is returned both when not connected and when the call fails, so callers cannot
            // tell these cases from "not speaking"; stopSpeak's 0 behaves the same way.
            return false;
        }
        try {
            return mService.isSpeaking(listener);
        } catch (RemoteException e) {
            Logging.e(TAG, "isSpeaking", e);
            return false;
        }
    }

    public int stopSpeak(ITtsListener listener) {
        if (mService == null) {
            return 0;
        }
        try {
            return mService.stopSpeak(listener);
        } catch (RemoteException e) {
            Logging.e(TAG, "stopSpeak", e);
            return 0;
        }
    }

    /**
     * The parameter order here is scene first, but the service call takes the text first: text
     * goes to ISpeechService.searchText's word argument and scene to its scene argument.
     */
    public void searchText(String scene, String text, IRecognitionListener listener) {
        if (mService == null) {
            Logging.e(TAG, "searchText: service not connected");
            return;
        }
        try {
            mService.searchText(text, scene, listener);
        } catch (RemoteException e) {
            Logging.e(TAG, "searchText", e);
        }
    }

    /** Unbinds from the service; the object is not used afterwards. */
    public void destroy() {
        if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
        }
        mService = null;
    }
}
