/*
 * Carries a recognition session's events across a binder: recording start and end, volume, results
 * and errors. Each event has its own transaction code. The Proxy on the sending side writes an
 * interface token and the event's arguments into a parcel and waits for the reply. The Stub on the
 * receiving side checks the token, reads the arguments in the same order and calls the matching
 * method. A result travels as a presence flag followed by the RecognizerResult's own fields, with
 * the isLast flag after it, and asInterface returns the Stub itself when it lives in the same
 * process.
 */
package com.iflytek.speech;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of the speech recognizer binder (ISpeechRecognizer), as the Java that AIDL makes:
 * recording start and end, volume, dictation results and errors.
 */
public interface RecognizerListener extends IInterface {

    void onRecordStart() throws RemoteException;

    void onVolumeChanged(int volume) throws RemoteException;

    void onRecordEnd() throws RemoteException;

    void onResult(RecognizerResult result, boolean isLast) throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements RecognizerListener {
        private static final String DESCRIPTOR = "com.iflytek.speech.RecognizerListener";
        /**
         * Each side looks methods up by these codes, so renumbering them on one side only makes
         * the other call the wrong method.
         */
        static final int TRANSACTION_onRecordStart = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onVolumeChanged = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onRecordEnd = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Registering under DESCRIPTOR is what lets asInterface return this object directly in
            // its own process.
            attachInterface(this, DESCRIPTOR);
        }

        public static RecognizerListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof RecognizerListener) {
                return (RecognizerListener) iin;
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
                case TRANSACTION_onRecordStart: {
                    // Events with no arguments still carry the token, so the check runs for every
                    // code.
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
                    // A leading int of 0 stands for a null result; any other value means the
                    // result's fields follow, read by its CREATOR.
                    RecognizerResult result = data.readInt() != 0 ? RecognizerResult.CREATOR.createFromParcel(data) : null;
                    // Read after the result, to match the Proxy, which writes isLast last.
                    boolean isLast = data.readInt() != 0;
                    onResult(result, isLast);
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
                    // Unknown codes go to Binder, which answers its built-in codes and returns
                    // false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements RecognizerListener {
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
                    // Flags 0 make transact block until the stub side has run onRecordStart and
                    // replied.
                    mRemote.transact(TRANSACTION_onRecordStart, data, reply, 0);
                    // Rethrows an exception the stub side reported in the reply.
                    reply.readException();
                } finally {
                    // The parcels go back to the pool in finally, so a RemoteException from
                    // transact doesn't leak them.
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
                    // The volume is sent as it is; neither side checks its range.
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
            public void onResult(RecognizerResult result, boolean isLast) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The flag lets a null result cross the binder: 1 followed by the fields, or 0
                    // alone.
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Booleans travel as ints, 1 for true and 0 for false; the stub side treats
                    // any non-zero value as true.
                    data.writeInt(isLast ? 1 : 0);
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
