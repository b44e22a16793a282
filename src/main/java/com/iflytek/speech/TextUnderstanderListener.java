/*
 * Carries the outcome of a text understanding request back to a listener: either a result object
 * or an int error code. Proxy turns each call into a blocking transaction whose Parcel holds the
 * descriptor token and the argument; Stub checks the token, rebuilds the argument and calls the
 * method. A null result survives the trip because the Proxy writes a presence flag ahead of the
 * object and the Stub reads that flag before deciding whether to unparcel anything.
 */
package com.iflytek.speech;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of the text understander binder (ITextUnderstander), as the Java that AIDL makes.
 */
public interface TextUnderstanderListener extends IInterface {

    void onResult(UnderstanderResult result) throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements TextUnderstanderListener {
        private static final String DESCRIPTOR = "com.iflytek.speech.TextUnderstanderListener";
        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION, onResult first and onError
         * second, so both ends must be built from the same method order.
         */
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local Stub without any marshalling when the binder
         * lives in this process, and a Proxy otherwise.
         */
        public static TextUnderstanderListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof TextUnderstanderListener) {
                return (TextUnderstanderListener) iin;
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
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    // A flag of 0 yields null without reading further; any non-zero flag is
                    // followed by the fields that UnderstanderResult.writeToParcel wrote, rebuilt
                    // through its CREATOR.
                    UnderstanderResult result = data.readInt() != 0 ? UnderstanderResult.CREATOR.createFromParcel(data) : null;
                    onResult(result);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    // The error code is read right after the token, in the same position the
                    // Proxy's onError writes it.
                    int errorCode = data.readInt();
                    onError(errorCode);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements TextUnderstanderListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResult(UnderstanderResult result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Presence flag: 1 followed by the object's own fields, or 0 alone for null,
                    // read back by the Stub in that order.
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Blocks until the remote onResult returns; readException then rethrows
                    // anything the remote side reported in the reply.
                    mRemote.transact(TRANSACTION_onResult, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycled in finally so both pooled Parcels are returned even when the
                    // transaction or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(errorCode);
                    // Same synchronous pattern as onResult: token, the int, then a blocking
                    // transact and an exception check.
                    mRemote.transact(TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
