/*
 * Defines the calls a client makes on a remote speech synthesis service: start, pause, resume and
 * stop speaking, synthesize to a URL, and ask whether it is speaking. Proxy packs the descriptor
 * token, an optional Intent and a listener binder into a Parcel, makes a blocking transaction and
 * reads back one value; the service's Stub subclass unpacks them in the same order, calls the
 * method and writes the exception header followed by the result. Every call except isSpeaking
 * returns an int; isSpeaking returns a boolean carried as 1 or 0. Listeners reach the service as
 * proxies, so playback callbacks become transactions back to the client.
 */
package com.iflytek.speech.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.iflytek.speech.SynthesizeToUrlListener;
import com.iflytek.speech.SynthesizerListener;

/**
 * The speech synthesizer binder's interface (action com.iflytek.component.speechsynthesizer),
 * as the Java that AIDL makes.
 */
public interface ISpeechSynthesizer extends IInterface {

    boolean isSpeaking() throws RemoteException;

    int pauseSpeaking(SynthesizerListener listener) throws RemoteException;

    int resumeSpeaking(SynthesizerListener listener) throws RemoteException;

    int startSpeaking(Intent intent, SynthesizerListener listener) throws RemoteException;

    int stopSpeaking(SynthesizerListener listener) throws RemoteException;

    int synthesizeToUrl(Intent intent, SynthesizeToUrlListener listener) throws RemoteException;

    abstract class Stub extends Binder implements ISpeechSynthesizer {
        private static final String DESCRIPTOR = "com.iflytek.speech.aidl.ISpeechSynthesizer";
        /**
         * Each code is FIRST_CALL_TRANSACTION plus the method's declaration position, 0 for
         * isSpeaking up to 5 for synthesizeToUrl; the Proxy and Stub must agree on this numbering,
         * so reordering methods breaks a peer built against the old order.
         */
        static final int TRANSACTION_isSpeaking = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_pauseSpeaking = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_resumeSpeaking = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_startSpeaking = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_stopSpeaking = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_synthesizeToUrl = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            // Registers this object under the descriptor so asInterface in the same process
            // returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a binder owned by a Stub in this process gives that Stub with
         * direct calls; any other binder is wrapped in a Proxy.
         */
        public static ISpeechSynthesizer asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISpeechSynthesizer) {
                return (ISpeechSynthesizer) iin;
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
                case TRANSACTION_isSpeaking: {
                    // Rejects the call with SecurityException when the token is not this
                    // descriptor, before the method runs.
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isSpeaking();
                    // The exception header comes first and the boolean second as 1 or 0, matching
                    // the Proxy's readException followed by readInt.
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_pauseSpeaking: {
                    data.enforceInterface(DESCRIPTOR);
                    // The listener passes through SynthesizerListener.Stub.asInterface, so a null
                    // binder gives null and a remote one gives a proxy whose calls go back to the
                    // client.
                    SynthesizerListener listener = SynthesizerListener.Stub.asInterface(data.readStrongBinder());
                    int result = pauseSpeaking(listener);
                    // The int result is written after the exception header and read back unchanged
                    // by the Proxy, so a result of 0 here arrives as 0 there.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_resumeSpeaking: {
                    data.enforceInterface(DESCRIPTOR);
                    SynthesizerListener listener = SynthesizerListener.Stub.asInterface(data.readStrongBinder());
                    int result = resumeSpeaking(listener);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_startSpeaking: {
                    data.enforceInterface(DESCRIPTOR);
                    // A flag of 0 gives a null intent with nothing more read; a non-zero flag
                    // means the Intent's fields follow, then the listener binder.
                    Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    SynthesizerListener listener = SynthesizerListener.Stub.asInterface(data.readStrongBinder());
                    int result = startSpeaking(intent, listener);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_stopSpeaking: {
                    data.enforceInterface(DESCRIPTOR);
                    SynthesizerListener listener = SynthesizerListener.Stub.asInterface(data.readStrongBinder());
                    int result = stopSpeaking(listener);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_synthesizeToUrl: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    // The listener binder is read as a SynthesizeToUrlListener; that type declares
                    // no callbacks, so the service can hold it but has no methods on it to call
                    // beyond asBinder.
                    SynthesizeToUrlListener listener = SynthesizeToUrlListener.Stub.asInterface(data.readStrongBinder());
                    int result = synthesizeToUrl(intent, listener);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                default:
                    // Unlisted codes fall to Binder's default handling rather than reaching any
                    // method.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISpeechSynthesizer {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean isSpeaking() throws RemoteException {
                // Both Parcels come from a pool and are recycled in finally, even when transact or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous, blocking this thread until the service's
                    // isSpeaking has returned.
                    mRemote.transact(TRANSACTION_isSpeaking, data, reply, 0);
                    reply.readException();
                    // Any non-zero int counts as true; the Stub writes 1 for true and 0 for false.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int pauseSpeaking(SynthesizerListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, which the Stub turns back into a
                    // null listener.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_pauseSpeaking, data, reply, 0);
                    reply.readException();
                    // Read only after readException succeeds; when the service reported an
                    // exception the call throws and no int is returned.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int resumeSpeaking(SynthesizerListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_resumeSpeaking, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int startSpeaking(Intent intent, SynthesizerListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        data.writeInt(1);
                        // Flag 1 then the Intent's contents, or flag 0 alone for null; the Stub
                        // reads the flag first, so the order must not change.
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The listener travels as a binder after the Intent, so the service can later
                    // call its playback methods back on the client.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_startSpeaking, data, reply, 0);
                    reply.readException();
                    // Returns the service's int result as written after the exception header,
                    // unchanged.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int stopSpeaking(SynthesizerListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_stopSpeaking, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int synthesizeToUrl(Intent intent, SynthesizeToUrlListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Sent as a SynthesizeToUrlListener binder, read by the Stub through that
                    // type's asInterface.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_synthesizeToUrl, data, reply, 0);
                    reply.readException();
                    // Like the other int-returning calls, the value is read only after a clean
                    // exception header.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
