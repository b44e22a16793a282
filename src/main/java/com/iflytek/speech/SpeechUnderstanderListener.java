/*
 * Carries a speech-understanding session's events across a binder: recording start and end, volume
 * changes, one result and errors. The caller's Proxy packs each event into a parcel headed by the
 * interface token and sends it under the event's own transaction code, waiting for the reply. The
 * receiving Stub checks the token, unpacks the arguments in the order they were written and calls
 * the matching method. Unlike RecognizerListener, a result crosses with no isLast flag, only a
 * presence flag and the UnderstanderResult's own fields. asInterface skips the parcels when the
 * stub lives in the same process.
 */
package com.iflytek.speech;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of the speech understander binder (ISpeechUnderstander), as the Java that AIDL makes:
 * recording start and end, volume, the understanding result and errors.
 */
public interface SpeechUnderstanderListener extends IInterface {

    void onRecordStart() throws RemoteException;

    void onVolumeChanged(int volume) throws RemoteException;

    void onRecordEnd() throws RemoteException;

    void onResult(UnderstanderResult result) throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements SpeechUnderstanderListener {
        private static final String DESCRIPTOR = "com.iflytek.speech.SpeechUnderstanderListener";
        /**
         * Offsets 0 to 4 follow the method order above; a caller and a stub that number them
         * differently would run the wrong callback.
         */
        static final int TRANSACTION_onRecordStart = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onVolumeChanged = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onRecordEnd = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Stores this object under DESCRIPTOR, which queryLocalInterface in asInterface looks
            // up.
            attachInterface(this, DESCRIPTOR);
        }

        public static SpeechUnderstanderListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof SpeechUnderstanderListener) {
                return (SpeechUnderstanderListener) iin;
            }
            // A remote binder is wrapped, so each call becomes a parcel round trip.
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
                case TRANSACTION_onRecordStart: {
                    // The token check comes first for every code; a mismatch throws before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    onRecordStart();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onVolumeChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int volume = data.readInt();
                    onVolumeChanged(volume);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRecordEnd: {
                    data.enforceInterface(DESCRIPTOR);
                    onRecordEnd();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    // 0 means null; otherwise the UnderstanderResult's CREATOR reads its fields
                    // from the rest of the parcel.
                    UnderstanderResult result = data.readInt() != 0 ? UnderstanderResult.CREATOR.createFromParcel(data) : null;
                    onResult(result);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    int errorCode = data.readInt();
                    onError(errorCode);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes not handled here, such as Binder's built-in ones, go to the base
                    // class.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements SpeechUnderstanderListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onRecordStart() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking call that returns once the stub side has
                    // replied.
                    mRemote.transact(TRANSACTION_onRecordStart, data, reply, 0);
                    // Rethrows an exception the stub side wrote into the reply.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onVolumeChanged(int volume) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(volume);
                    mRemote.transact(TRANSACTION_onVolumeChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onRecordEnd() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onRecordEnd, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onResult(UnderstanderResult result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and the result's fields, or 0 alone for null; this must match what
                    // the stub reads in its TRANSACTION_onResult case.
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Nothing follows the result, so the stub reads no isLast flag for this code.
                    mRemote.transact(TRANSACTION_onResult, data, reply, 0);
                    reply.readException();
                } finally {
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
                    // The error code is sent unchecked; what it means is left to the listener.
                    data.writeInt(errorCode);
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
