/*
 * Defines the cross-process contract for a text understanding service: submit text in an Intent
 * with a TextUnderstanderListener for the answer, cancel it, or ask whether work is running.
 * Stub.asInterface hands callers the service itself in-process, or otherwise a Proxy that parcels
 * each call over the binder. Stub.onTransact on the service side unpacks the same layout and calls
 * the abstract methods. The Proxy's write order and onTransact's read order must match for every
 * call.
 */
package com.iflytek.speech.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.iflytek.speech.TextUnderstanderListener;

/**
 * The text understander binder's interface (action com.iflytek.component.textunderstander),
 * as the Java that AIDL makes.
 */
public interface ITextUnderstander extends IInterface {

    void understandText(Intent intent, TextUnderstanderListener listener) throws RemoteException;

    void cancel(TextUnderstanderListener listener) throws RemoteException;

    boolean isUnderstanding() throws RemoteException;

    abstract class Stub extends Binder implements ITextUnderstander {
        /**
         * Written at the head of every request and checked with enforceInterface, so a parcel
         * built for another interface is rejected; it is also the key for finding the local
         * object.
         */
        private static final String DESCRIPTOR = "com.iflytek.speech.aidl.ITextUnderstander";
        /**
         * Codes follow this interface's own declaration order, not ISpeechUnderstander's: cancel
         * is FIRST_CALL_TRANSACTION + 1 here but + 0 there. Both processes dispatch by number, so
         * any change must be made on both sides.
         */
        static final int TRANSACTION_understandText = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isUnderstanding = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the registered local object in the same process. Any
         * other binder is wrapped in a new Proxy.
         */
        public static ITextUnderstander asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ITextUnderstander) {
                return (ITextUnderstander) iin;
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
                case TRANSACTION_understandText: {
                    data.enforceInterface(DESCRIPTOR);
                    // An int flag of 0 stands for a null Intent; otherwise the Intent's fields
                    // follow directly.
                    Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    // The listener is read after the Intent, the order in which the Proxy wrote
                    // them.
                    TextUnderstanderListener listener = TextUnderstanderListener.Stub.asInterface(data.readStrongBinder());
                    understandText(intent, listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancel: {
                    data.enforceInterface(DESCRIPTOR);
                    TextUnderstanderListener listener = TextUnderstanderListener.Stub.asInterface(data.readStrongBinder());
                    cancel(listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isUnderstanding: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isUnderstanding();
                    reply.writeNoException();
                    // The boolean travels as 1 or 0 after the no-exception marker.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    // Codes not listed here go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ITextUnderstander {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void understandText(Intent intent, TextUnderstanderListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Token, then the Intent with its presence flag, then the listener binder, in
                    // the order onTransact reads them. Flags 0 wait for the reply.
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_understandText, data, reply, 0);
                    // Rethrows any exception the service recorded in the reply.
                    reply.readException();
                } finally {
                    // Parcels go back to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancel(TextUnderstanderListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_cancel, data, reply, 0);
                    reply.readException();
                } finally {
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
                    // Nonzero is read as true, matching the 1 or 0 the service writes.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
