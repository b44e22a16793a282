/*
 * Defines the calls a client makes on a remote recognition service: build a grammar, update a
 * lexicon, start, stop or cancel listening, and ask whether it is listening. A client turns the
 * service's binder into an ISpeechRecognizer through Stub.asInterface and calls the Proxy, which
 * writes the descriptor token, an optional Intent and a listener binder into a Parcel and blocks
 * on the transaction. The service's Stub subclass unpacks these in the same order and receives
 * each listener as a proxy, so results it sends to that listener travel back to the client as
 * further transactions. Only isListening returns a value.
 */
package com.iflytek.speech.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.iflytek.speech.GrammarListener;
import com.iflytek.speech.LexiconListener;
import com.iflytek.speech.RecognizerListener;

/**
 * The speech recognizer binder's interface (action com.iflytek.component.speechrecognizer),
 * as the Java that AIDL makes.
 */
public interface ISpeechRecognizer extends IInterface {

    void buildGrammar(Intent intent, GrammarListener listener) throws RemoteException;

    void cancel(RecognizerListener listener) throws RemoteException;

    boolean isListening() throws RemoteException;

    void startListening(Intent intent, RecognizerListener listener) throws RemoteException;

    void stopListening(RecognizerListener listener) throws RemoteException;

    void updateLexicon(Intent intent, LexiconListener listener) throws RemoteException;

    abstract class Stub extends Binder implements ISpeechRecognizer {
        private static final String DESCRIPTOR = "com.iflytek.speech.aidl.ISpeechRecognizer";
        /**
         * Each code is FIRST_CALL_TRANSACTION plus the method's declaration position, 0 for
         * buildGrammar up to 5 for updateLexicon; both ends must share this numbering, so
         * reordering methods breaks a peer built against the old order.
         */
        static final int TRANSACTION_buildGrammar = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isListening = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_startListening = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_stopListening = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_updateLexicon = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            // Lets queryLocalInterface find this object, so callers in the same process skip
            // marshalling altogether.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a binder owned by a Stub in this process gives that Stub; any
         * other binder is wrapped in a Proxy that forwards every call as a transaction.
         */
        public static ISpeechRecognizer asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISpeechRecognizer) {
                return (ISpeechRecognizer) iin;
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
                // Answers the descriptor query without a token check, so a peer can learn the
                // interface name before making calls.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_buildGrammar: {
                    data.enforceInterface(DESCRIPTOR);
                    // The int flag says whether an Intent follows: 0 gives a null intent without
                    // consuming more data, while a non-zero flag means the Intent's own fields
                    // come next.
                    Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    // A null binder from the Proxy becomes a null listener here; otherwise the
                    // listener is a proxy back to the caller's callback object, or that object
                    // itself when both sides share a process.
                    GrammarListener listener = GrammarListener.Stub.asInterface(data.readStrongBinder());
                    buildGrammar(intent, listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancel: {
                    data.enforceInterface(DESCRIPTOR);
                    RecognizerListener listener = RecognizerListener.Stub.asInterface(data.readStrongBinder());
                    cancel(listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isListening: {
                    data.enforceInterface(DESCRIPTOR);
                    // The exception header must precede the result to match the Proxy's
                    // readException followed by readInt; the boolean travels as 1 or 0.
                    boolean result = isListening();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_startListening: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    // After the token the order is fixed: flag, optional Intent, then the listener
                    // binder, exactly as the Proxy's startListening writes them.
                    RecognizerListener listener = RecognizerListener.Stub.asInterface(data.readStrongBinder());
                    startListening(intent, listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopListening: {
                    data.enforceInterface(DESCRIPTOR);
                    // cancel and stopListening carry no Intent, so the token is followed directly
                    // by the listener binder.
                    RecognizerListener listener = RecognizerListener.Stub.asInterface(data.readStrongBinder());
                    stopListening(listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateLexicon: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    LexiconListener listener = LexiconListener.Stub.asInterface(data.readStrongBinder());
                    updateLexicon(intent, listener);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes not listed above fall to Binder's default handling rather than being
                    // dispatched to a method.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISpeechRecognizer {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void buildGrammar(Intent intent, GrammarListener listener) throws RemoteException {
                // Both Parcels come from a pool and are recycled in finally, so a failing transact
                // or a rethrown remote exception still returns them.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        data.writeInt(1);
                        // Flag 1 then the Intent's contents; the Stub reads the flag first, so
                        // dropping it would shift every later read, including the listener binder.
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A null listener is sent as a null binder; a non-null one is sent as its
                    // binder so the service side can make calls back into it.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flags 0 make the call synchronous: the calling thread waits until the
                    // service's buildGrammar has returned, and failures of the binder itself
                    // surface as a RemoteException.
                    mRemote.transact(TRANSACTION_buildGrammar, data, reply, 0);
                    // Rethrows here any exception the service side wrote into the reply header
                    // instead of the empty header from writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancel(RecognizerListener listener) throws RemoteException {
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
            public boolean isListening() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isListening, data, reply, 0);
                    reply.readException();
                    // Read only after readException succeeds; any non-zero int counts as true, and
                    // the Stub writes 1 for true and 0 for false.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startListening(Intent intent, RecognizerListener listener) throws RemoteException {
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
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_startListening, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopListening(RecognizerListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The listener binder is the only argument; a null listener reaches the Stub
                    // as a null binder and becomes null there.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_stopListening, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateLexicon(Intent intent, LexiconListener listener) throws RemoteException {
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
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Same layout and call pattern as startListening, sent under the updateLexicon
                    // code with a LexiconListener binder.
                    mRemote.transact(TRANSACTION_updateLexicon, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
