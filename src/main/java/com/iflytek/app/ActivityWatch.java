/*
 * Registers a watcher with the system activity manager as soon as it is built and passes each
 * resumed activity id on to the listener. The watcher stays registered until release() unregisters
 * it, so each instance should be released once it is no longer needed.
 */
package com.iflytek.app;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.app.IActivityWatcher;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

public class ActivityWatch {

    protected static final String TAG = "ViaFly_ActivityWatch";

    private ActivityWatchListener mListener = null;

    public interface ActivityWatchListener {
        public void onActivityResume(int resumedActivityId);
    }

    public ActivityWatch(Context ctx, ActivityWatchListener listener) {
        mListener = listener;
        
        try {
        	// Field initializers run before the constructor body, so mAm and mWatcher are already
        	// set here even though they are declared further down.
        	mAm.registerActivityWatcher(mWatcher);
        	Log.d(TAG, "registerActivityWatcher OK");
		} catch (RemoteException e) {
			Log.d(TAG, "error", e);
		}
    }

    private IActivityWatcher mWatcher = new IActivityWatcher.Stub() {
        @Override
        public void activityResuming(int id) throws RemoteException {
            Log.d(TAG, "activityResuming ___ id = " + id);
            // The listener may be null, in which case resume events are only logged.
            if (mListener != null) {
            	mListener.onActivityResume(id);
            }
		}

        @Override
		public void closingSystemDialogs(String reason) throws RemoteException {
            Log.d(TAG, "closingSystemDialogs  ___ reason = " + reason);
		}
    };    
  
    public void release() {
        try {
            // Nulling mWatcher makes later calls do nothing; if unregistering throws, the field
            // keeps its value and a later call tries again.
            if (mWatcher != null) {
            	mAm.unregisterActivityWatcher(mWatcher);
            	mWatcher = null;
            }
        } catch (RemoteException rex) {
        }
    }

    private IActivityManager mAm = ActivityManagerNative.getDefault();
}
