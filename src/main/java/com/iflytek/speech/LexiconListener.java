/*
 * Carries the outcome of a lexicon update, the lexicon id and an error code, from one process to
 * another over a binder. The sending side wraps the remote binder in a Proxy, which packs the
 * token, id and code into a parcel and makes one synchronous transaction. The Stub subclass on the
 * receiving side unpacks them in the same order and calls onLexiconUpdated. asInterface returns a
 * same-process stub as it is.
 */
package com.iflytek.speech;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of ISpeechRecognizer.updateLexicon, as the Java that AIDL makes.
 */
public interface LexiconListener extends IInterface {

    void onLexiconUpdated(String lexiconId, int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements LexiconListener {
        private static final String DESCRIPTOR = "com.iflytek.speech.LexiconListener";
        static final int TRANSACTION_onLexiconUpdated = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            // Without this, asInterface would find no local interface and would wrap even an
            // in-process stub in a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static LexiconListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof LexiconListener) {
                return (LexiconListener) iin;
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
                case TRANSACTION_onLexiconUpdated: {
                    data.enforceInterface(DESCRIPTOR);
                    // The read order, string then int, mirrors the Proxy's write order; swapping
                    // either side misreads the parcel.
                    String lexiconId = data.readString();
                    int errorCode = data.readInt();
                    onLexiconUpdated(lexiconId, errorCode);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements LexiconListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onLexiconUpdated(String lexiconId, int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(lexiconId);
                    data.writeInt(errorCode);
                    mRemote.transact(TRANSACTION_onLexiconUpdated, data, reply, 0);
                    // Rethrows here an exception the stub side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
