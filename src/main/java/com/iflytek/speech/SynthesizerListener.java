/*
 * Carries three playback events from the side that plays speech to the side that registered the
 * listener. A caller holding a Proxy writes the descriptor token and any argument into a Parcel
 * and makes a blocking transaction. The receiving Stub checks the token, reads the argument in the
 * same order, calls the matching method, then writes an empty exception header. The transaction
 * codes and the argument order form the contract both ends must share.
 */
package com.iflytek.speech;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of the speech synthesizer binder (ISpeechSynthesizer), as the Java that AIDL makes:
 * playback begins, completes with an error code, or is interrupted.
 */
public interface SynthesizerListener extends IInterface {

    void onPlayBegin() throws RemoteException;

    void onPlayCompleted(int errorCode) throws RemoteException;

    void onPlayInterrupted() throws RemoteException;

    abstract class Stub extends Binder implements SynthesizerListener {
        private static final String DESCRIPTOR = "com.iflytek.speech.SynthesizerListener";
        /**
         * Codes are FIRST_CALL_TRANSACTION plus the method's position, so inserting or reordering
         * methods shifts the numbers and breaks a peer built against the old order.
         */
        static final int TRANSACTION_onPlayBegin = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onPlayCompleted = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onPlayInterrupted = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registering under the descriptor is what lets queryLocalInterface in asInterface
            // find this object when the binder is local.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out; a binder from a Stub in this process yields that Stub, so calls
         * become direct Java calls; any other binder is wrapped in a Proxy.
         */
        public static SynthesizerListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof SynthesizerListener) {
                return (SynthesizerListener) iin;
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
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onPlayBegin: {
                    // Throws SecurityException when the token written by the Proxy does not match
                    // this descriptor, before any argument is read or any method runs.
                    data.enforceInterface(DESCRIPTOR);
                    onPlayBegin();
                    // Reached only when onPlayBegin returns normally; an exception thrown by it
                    // leaves onTransact before this header is written.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPlayCompleted: {
                    data.enforceInterface(DESCRIPTOR);
                    // The single int is read straight after the token, matching the order in which
                    // the Proxy writes it.
                    int errorCode = data.readInt();
                    onPlayCompleted(errorCode);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPlayInterrupted: {
                    data.enforceInterface(DESCRIPTOR);
                    onPlayInterrupted();
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements SynthesizerListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onPlayBegin() throws RemoteException {
                // Both Parcels come from a pool and go back to it in the finally block, so they
                // are recycled even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous: this thread waits until the receiving
                    // side has run onPlayBegin and replied.
                    mRemote.transact(TRANSACTION_onPlayBegin, data, reply, 0);
                    // Rethrows on this side an exception that the receiving side recorded in the
                    // reply header; a clean header returns silently.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPlayCompleted(int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The code is passed through unchanged, so onPlayCompleted(0) on this Proxy
                    // arrives as errorCode 0 at the receiving Stub.
                    data.writeInt(errorCode);
                    mRemote.transact(TRANSACTION_onPlayCompleted, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPlayInterrupted() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onPlayInterrupted, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
