/*
 * Defines the cross-process contract for a speech understanding service: start, stop and cancel a
 * session, and ask whether one is running. Each session call carries a SpeechUnderstanderListener
 * binder for callbacks. Callers get an ISpeechUnderstander through Stub.asInterface. Inside the
 * same process that is the service object itself; otherwise it is a Proxy that writes each call
 * into a Parcel and sends it over the binder. On the service side, Stub.onTransact reads the same
 * Parcel layout back in the same order and calls the abstract methods the service implements, so
 * Proxy and onTransact must stay in step field by field.
 */
package com.iflytek.speech.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.iflytek.speech.SpeechUnderstanderListener;

/**
 * The speech understander binder's interface (action com.iflytek.component.speechunderstander),
 * as the Java that AIDL makes.
 */
public interface ISpeechUnderstander extends IInterface {

    void cancel(SpeechUnderstanderListener listener) throws RemoteException;

    boolean isUnderstanding() throws RemoteException;

    void startUnderstanding(Intent intent, SpeechUnderstanderListener listener) throws RemoteException;

    void stopUnderstanding(SpeechUnderstanderListener listener) throws RemoteException;

    abstract class Stub extends Binder implements ISpeechUnderstander {
        /**
         * Written first in every request and checked by enforceInterface on receipt, so a
         * transaction meant for another interface is rejected rather than misread. It is also the
         * key for attachInterface and queryLocalInterface.
         */
        private static final String DESCRIPTOR = "com.iflytek.speech.aidl.ISpeechUnderstander";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order. Both processes dispatch
         * by these numbers, so renumbering one breaks calls with a peer that still uses the old
         * numbering.
         */
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_isUnderstanding = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_startUnderstanding = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_stopUnderstanding = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, and a local Stub is returned as it is with no parceling. Any
         * other binder is wrapped in a new Proxy on each call.
         */
        public static ISpeechUnderstander asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISpeechUnderstander) {
                return (ISpeechUnderstander) iin;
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
                // Answers the framework's query for the interface name with DESCRIPTOR.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_cancel: {
                    data.enforceInterface(DESCRIPTOR);
                    // The listener arrives as a binder, and the listener type's Stub.asInterface
                    // turns it back into a callable listener.
                    SpeechUnderstanderListener listener = SpeechUnderstanderListener.Stub.asInterface(data.readStrongBinder());
                    cancel(listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isUnderstanding: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isUnderstanding();
                    reply.writeNoException();
                    // A boolean crosses as int 1 or 0, and the Proxy reads it back as nonzero for
                    // true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_startUnderstanding: {
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int is the presence flag the Proxy writes: 0 means the caller
                    // passed a null Intent, and nonzero means an Intent follows in the parcel.
                    Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    // Read after the Intent, matching the Proxy's write order.
                    SpeechUnderstanderListener listener = SpeechUnderstanderListener.Stub.asInterface(data.readStrongBinder());
                    startUnderstanding(intent, listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopUnderstanding: {
                    data.enforceInterface(DESCRIPTOR);
                    SpeechUnderstanderListener listener = SpeechUnderstanderListener.Stub.asInterface(data.readStrongBinder());
                    stopUnderstanding(listener);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISpeechUnderstander {
            /**
             * The remote service's binder; every method sends exactly one transaction through it.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void cancel(SpeechUnderstanderListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Uses the same token, argument order and code as the matching onTransact
                    // case. Flags 0 make the call wait for the reply.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_cancel, data, reply, 0);
                    // Rethrows an exception that the service wrote into the reply, and returns
                    // quietly after writeNoException.
                    reply.readException();
                } finally {
                    // Both parcels come from the pool via obtain and go back in finally, even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isUnderstanding() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isUnderstanding, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startUnderstanding(Intent intent, SpeechUnderstanderListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        // Sends presence flag 1 followed by the Intent's own fields; a null Intent
                        // is sent as the single int 0, as onTransact expects.
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A null listener is sent as a null binder.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_startUnderstanding, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopUnderstanding(SpeechUnderstanderListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_stopUnderstanding, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
