/*
 * Defines a binder callback type that declares no calls of its own, so the only traffic its Stub
 * answers is the descriptor query. Stub registers itself under the descriptor so asInterface can
 * hand back the local object when both sides share a process, and wraps any other binder in a
 * Proxy that only keeps that binder.
 */
package com.iflytek.speech;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of ISpeechSynthesizer.synthesizeToUrl, as the Java that AIDL makes. The service
 * does not support synthesis to a URL, so it never calls back.
 */
public interface SynthesizeToUrlListener extends IInterface {

    abstract class Stub extends Binder implements SynthesizeToUrlListener {
        private static final String DESCRIPTOR = "com.iflytek.speech.SynthesizeToUrlListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the Stub itself when the binder belongs to one in this
         * process, and otherwise a Proxy around the remote binder.
         */
        public static SynthesizeToUrlListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof SynthesizeToUrlListener) {
                return (SynthesizeToUrlListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Only the descriptor query is answered here; every other code goes to Binder's
            // default handling, because the interface has no calls to dispatch.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements SynthesizeToUrlListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
