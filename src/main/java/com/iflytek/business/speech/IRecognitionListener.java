/*
 * Carries the recognition callbacks across processes over Binder. A Stub subclass in the receiving
 * process gets each transaction in onTransact and turns it back into a call of one of the five
 * listener methods. For a remote binder, asInterface hands out a Proxy, which packs each call into
 * a Parcel headed by the interface token and sends it synchronously. Both sides must agree on the
 * descriptor, the transaction codes, and the order in which each call's arguments are written and
 * read.
 */
package com.iflytek.business.speech;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Callback of the speech service's recognition and text search (ISpeechService), as the Java that
 * AIDL makes from IRecognitionListener.aidl.
 */
public interface IRecognitionListener extends IInterface {

    void onRecordStart() throws RemoteException;

    void onVolumeChanged(int volume) throws RemoteException;

    void onRecordEnd() throws RemoteException;

    void onResults(List<RecognizerResult> results) throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements IRecognitionListener {
        /**
         * Interface token that every Proxy call writes first and onTransact checks. A caller that
         * sends a different string fails in enforceInterface with a SecurityException.
         */
        private static final String DESCRIPTOR =
                "com.iflytek.business.speech.IRecognitionListener";
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION in declaration order, from
         * onRecordStart (+0) to onError (+4). The range check in onTransact relies on onError
         * being the highest, so a new method needs the next code and a wider check.
         */
        static final int TRANSACTION_onRecordStart = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onVolumeChanged = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onRecordEnd = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onResults = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Registers this object as the local implementation so that queryLocalInterface
            // returns it, letting asInterface skip Parcel marshalling when caller and listener
            // share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the Stub object itself when the binder lives in this
         * process, and a Proxy that forwards over Binder otherwise.
         */
        public static IRecognitionListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRecognitionListener) {
                return (IRecognitionListener) iin;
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
            // INTERFACE_TRANSACTION only asks for the descriptor and carries no interface token,
            // so it must be answered before enforceInterface runs.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside onRecordStart..onError go to Binder's default handling. Because of
            // this check, the default branch of the switch below only ever sees
            // TRANSACTION_onError.
            if (code < TRANSACTION_onRecordStart || code > TRANSACTION_onError) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onRecordStart:
                    onRecordStart();
                    break;
                case TRANSACTION_onVolumeChanged:
                    onVolumeChanged(data.readInt());
                    break;
                case TRANSACTION_onRecordEnd:
                    onRecordEnd();
                    break;
                case TRANSACTION_onResults:
                    // Rebuilds the list through RecognizerResult.CREATOR, mirroring writeTypedList
                    // on the Proxy side. A null list written by the sender comes back as null.
                    onResults(data.createTypedArrayList(RecognizerResult.CREATOR));
                    break;
                default:
                    onError(data.readInt());
                    break;
            }
            // Every call, void ones included, gets an empty success marker, which readException in
            // Proxy.transact consumes.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IRecognitionListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Flags 0 make the call synchronous, so the sender blocks until the listener method
             * returns. readException rethrows an exception reported by the receiving side, and
             * finally recycles both parcels, so data must not be used after this call.
             */
            private void transact(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Every outgoing call starts with the token that enforceInterface checks, and
             * arguments are appended after it.
             */
            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onRecordStart() throws RemoteException {
                transact(TRANSACTION_onRecordStart, obtain());
            }

            @Override
            public void onVolumeChanged(int volume) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(volume);
                transact(TRANSACTION_onVolumeChanged, data);
            }

            @Override
            public void onRecordEnd() throws RemoteException {
                transact(TRANSACTION_onRecordEnd, obtain());
            }

            @Override
            public void onResults(List<RecognizerResult> results) throws RemoteException {
                Parcel data = obtain();
                data.writeTypedList(results);
                transact(TRANSACTION_onResults, data);
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(errorCode);
                transact(TRANSACTION_onError, data);
            }
        }
    }
}
