/*
 * Carries the synthesis callbacks across processes over Binder. The service holds a Proxy (from
 * asInterface) and calls onPlayBeginCallBack, onPlayCompletedCallBack or onInterruptedCallback on
 * it. The Proxy sends each call through one shared helper, and the client's Stub subclass receives
 * the call in onTransact and runs the matching method. The descriptor and the three codes must
 * match on both sides.
 */
package com.iflytek.business.speech;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of the speech service's synthesis (ISpeechService.speak), as the Java that AIDL makes
 * from ITtsListener.aidl.
 */
public interface ITtsListener extends IInterface {

    void onPlayBeginCallBack() throws RemoteException;

    void onPlayCompletedCallBack(int errorCode) throws RemoteException;

    void onInterruptedCallback() throws RemoteException;

    abstract class Stub extends Binder implements ITtsListener {
        /**
         * Token written first by Proxy.call and checked in every callback case of onTransact.
         */
        private static final String DESCRIPTOR = "com.iflytek.business.speech.ITtsListener";
        /**
         * Three consecutive codes starting at FIRST_CALL_TRANSACTION, in declaration order; unlike
         * the other two listeners, onTransact switches on each code explicitly instead of using a
         * range check.
         */
        static final int TRANSACTION_onPlayBeginCallBack = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onPlayCompletedCallBack = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onInterruptedCallback = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITtsListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ITtsListener) {
                return (ITtsListener) iin;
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
            // INTERFACE_TRANSACTION returns the descriptor without a token check. Each callback
            // case verifies the token, runs the method and writes the success marker that
            // Proxy.call reads.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onPlayBeginCallBack:
                    data.enforceInterface(DESCRIPTOR);
                    onPlayBeginCallBack();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onPlayCompletedCallBack:
                    data.enforceInterface(DESCRIPTOR);
                    onPlayCompletedCallBack(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onInterruptedCallback:
                    data.enforceInterface(DESCRIPTOR);
                    onInterruptedCallback();
                    reply.writeNoException();
                    return true;
                default:
                    // Any other code, including ones this interface does not define, goes to
                    // Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ITtsListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * A null arg means the call carries no payload. For onPlayCompletedCallBack, the
             * errorCode is autoboxed and written as the single int after the token. Parcels are
             * recycled in finally, even when the transaction or readException throws.
             */
            private void call(int code, Integer arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (arg != null) {
                        data.writeInt(arg);
                    }
                    // Flags 0 make the call synchronous, so the service's thread waits until the
                    // client's callback returns.
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPlayBeginCallBack() throws RemoteException {
                call(TRANSACTION_onPlayBeginCallBack, null);
            }

            @Override
            public void onPlayCompletedCallBack(int errorCode) throws RemoteException {
                call(TRANSACTION_onPlayCompletedCallBack, errorCode);
            }

            @Override
            public void onInterruptedCallback() throws RemoteException {
                call(TRANSACTION_onInterruptedCallback, null);
            }
        }
    }
}
