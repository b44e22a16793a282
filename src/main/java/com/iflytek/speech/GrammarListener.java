/*
 * Carries a grammar-build outcome, a grammar id and an error code, across a binder. The caller
 * holds a Proxy that writes an interface token and the two values into a parcel and sends them as
 * one transaction. The receiving Stub checks the token, reads the values back in the same order
 * and calls its own onBuildFinish. Within one process asInterface returns the Stub itself, so the
 * call is direct.
 */
package com.iflytek.speech;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of ISpeechRecognizer.buildGrammar, as the Java that AIDL makes.
 */
public interface GrammarListener extends IInterface {

    void onBuildFinish(String grammarId, int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements GrammarListener {
        private static final String DESCRIPTOR = "com.iflytek.speech.GrammarListener";
        /**
         * Both sides must agree on this code; it is the first one Binder leaves free for user
         * calls.
         */
        static final int TRANSACTION_onBuildFinish = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            // Registers this object under DESCRIPTOR, which lets queryLocalInterface in
            // asInterface find it when caller and stub share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static GrammarListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof GrammarListener) {
                return (GrammarListener) iin;
            }
            // A binder from another process is wrapped, so every call goes through a parcel.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onBuildFinish: {
                    // A parcel whose token doesn't match DESCRIPTOR makes this throw before any
                    // field is read.
                    data.enforceInterface(DESCRIPTOR);
                    String grammarId = data.readString();
                    int errorCode = data.readInt();
                    onBuildFinish(grammarId, errorCode);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements GrammarListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onBuildFinish(String grammarId, int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(grammarId);
                    data.writeInt(errorCode);
                    // Flags 0 make the call wait for the reply; readException then rethrows what
                    // the stub side reported.
                    mRemote.transact(TRANSACTION_onBuildFinish, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
