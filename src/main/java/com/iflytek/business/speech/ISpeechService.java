/*
 * Carries the speech service's calls across processes over Binder. The service subclasses Stub and
 * receives each call in onTransact. A client gets a Proxy from asInterface; each Proxy method
 * packs its arguments into a Parcel, sends it synchronously and, for methods with a result, reads
 * an int back. Listener arguments travel as strong binders and are turned back into listener
 * objects on the service side with the matching Stub.asInterface, so the service can call
 * IRecognitionListener or ITtsListener in the client's process. Both sides must agree on the
 * descriptor, the codes and each call's argument order.
 */
package com.iflytek.business.speech;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The speech service's interface (action com.iflytek.cmcc.SpeechService): recognition, text
 * search and synthesis, as the Java that AIDL makes from ISpeechService.aidl.
 */
public interface ISpeechService extends IInterface {

    void abortRecognize(IRecognitionListener listener) throws RemoteException;

    int addLexicon(int lexiconType, String lexiconName, String[] pronunciation, String[] word,
            int bReplace, String[] id) throws RemoteException;

    boolean buildGrammar(int grammarType, byte[] lex) throws RemoteException;

    boolean isRecognizing(IRecognitionListener listener) throws RemoteException;

    boolean isSpeaking(ITtsListener listener) throws RemoteException;

    void searchText(String word, String scene, IRecognitionListener listener)
            throws RemoteException;

    void speak(String text, String[] icsa, ITtsListener listener) throws RemoteException;

    void startRecognize(Intent intent, IRecognitionListener listener) throws RemoteException;

    void stopRecognize(IRecognitionListener listener) throws RemoteException;

    int stopSpeak(ITtsListener listener) throws RemoteException;

    void uploadCustomData(String[] lexicon, String groupId, IRecognitionListener listener)
            throws RemoteException;

    abstract class Stub extends Binder implements ISpeechService {
        /**
         * Token written first by every Proxy call and checked by enforceInterface in onTransact
         * before any argument is read.
         */
        private static final String DESCRIPTOR = "com.iflytek.business.speech.ISpeechService";
        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION, from abortRecognize (+0) to
         * uploadCustomData (+10). The range check in onTransact depends on uploadCustomData being
         * the highest, and the remote side must use the same numbers.
         */
        static final int TRANSACTION_abortRecognize = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_addLexicon = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_buildGrammar = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isRecognizing = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isSpeaking = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_searchText = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_speak = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_startRecognize = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_stopRecognize = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_stopSpeak = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_uploadCustomData = IBinder.FIRST_CALL_TRANSACTION + 10;

        public Stub() {
            // Registers this object so that queryLocalInterface returns it, which lets a client
            // bound in the same process call the service directly without parcels.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the service object itself when it lives in this process,
         * and a Proxy otherwise.
         */
        public static ISpeechService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISpeechService) {
                return (ISpeechService) iin;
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
            // Answered before the token check, since the descriptor query carries no interface
            // token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Unknown codes fall through to Binder's own handling, which is also why the switch's
            // default branch can only be uploadCustomData.
            if (code < TRANSACTION_abortRecognize || code > TRANSACTION_uploadCustomData) {
                return super.onTransact(code, data, reply, flags);
            }
            // Verifies the leading token; every case below then reads its arguments in the same
            // order the matching Proxy method wrote them.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_abortRecognize:
                    // A null binder gives a null listener. A binder from the same process gives
                    // the caller's own Stub object, and any other binder gives a listener Proxy.
                    abortRecognize(IRecognitionListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                // Reads type, name, pronunciation array, word array, replace flag and id array in
                // that order. The int result is written after the success marker.
                case TRANSACTION_addLexicon: {
                    int type = data.readInt();
                    String name = data.readString();
                    String[] pronunciation = data.createStringArray();
                    String[] word = data.createStringArray();
                    int replace = data.readInt();
                    String[] id = data.createStringArray();
                    int ret = addLexicon(type, name, pronunciation, word, replace, id);
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_buildGrammar: {
                    int type = data.readInt();
                    // The grammar bytes follow the type; createByteArray gives null when the
                    // sender wrote a null array.
                    boolean ret = buildGrammar(type, data.createByteArray());
                    reply.writeNoException();
                    // Booleans travel as int 1 or 0; the Proxy side turns any non-zero value back
                    // into true.
                    reply.writeInt(ret ? 1 : 0);
                    break;
                }
                case TRANSACTION_isRecognizing: {
                    boolean ret = isRecognizing(
                            IRecognitionListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(ret ? 1 : 0);
                    break;
                }
                case TRANSACTION_isSpeaking: {
                    boolean ret = isSpeaking(ITtsListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(ret ? 1 : 0);
                    break;
                }
                case TRANSACTION_searchText: {
                    String word = data.readString();
                    String scene = data.readString();
                    // The listener binder is read last, after both strings, matching
                    // Proxy.searchText's order of word, scene, binder.
                    searchText(word, scene,
                            IRecognitionListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_speak: {
                    String text = data.readString();
                    String[] icsa = data.createStringArray();
                    speak(text, icsa, ITtsListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_startRecognize: {
                    // A leading int tells whether an Intent follows. 0 means null; any other value
                    // means the Intent's parcel data comes next, as Proxy.startRecognize writes
                    // it.
                    Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    startRecognize(intent,
                            IRecognitionListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_stopRecognize:
                    stopRecognize(IRecognitionListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_stopSpeak: {
                    // stopSpeak's int status is passed through unchanged after the success marker.
                    int ret = stopSpeak(ITtsListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                // Only TRANSACTION_uploadCustomData reaches here, because the range check has
                // already sent every other unknown code elsewhere. The order read is lexicon
                // array, group id, then listener binder.
                default: {
                    String[] lexicon = data.createStringArray();
                    String groupId = data.readString();
                    uploadCustomData(lexicon, groupId,
                            IRecognitionListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                }
            }
            // Every handled code reports true, telling Binder that the call was consumed.
            return true;
        }

        private static class Proxy implements ISpeechService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Puts the interface token at the head of a fresh parcel; each method appends its
             * arguments after it in the order onTransact reads them.
             */
            private static Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * A null listener is sent as a null binder, which the Stub side turns back into null
             * through asInterface.
             */
            private static IBinder binderOf(IInterface listener) {
                return listener != null ? listener.asBinder() : null;
            }

            /** Sends the call and returns the reply's int (0 for a call without a result). */
            private int transact(int code, Parcel data, boolean hasResult) throws RemoteException {
                // Flags 0 make the call synchronous. The reply holds the success marker and then,
                // only for methods that return a value, one int, so hasResult must match what
                // onTransact writes for that code. Both parcels are recycled in finally, so
                // callers hand data over and never touch it again.
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return hasResult ? reply.readInt() : 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void abortRecognize(IRecognitionListener listener) throws RemoteException {
                Parcel data = obtain();
                data.writeStrongBinder(binderOf(listener));
                transact(TRANSACTION_abortRecognize, data, false);
            }

            @Override
            public int addLexicon(int lexiconType, String lexiconName, String[] pronunciation,
                    String[] word, int bReplace, String[] id) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(lexiconType);
                data.writeString(lexiconName);
                data.writeStringArray(pronunciation);
                data.writeStringArray(word);
                data.writeInt(bReplace);
                data.writeStringArray(id);
                // addLexicon's result is the raw int the service wrote, passed back unchanged.
                return transact(TRANSACTION_addLexicon, data, true);
            }

            @Override
            public boolean buildGrammar(int grammarType, byte[] lex) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(grammarType);
                data.writeByteArray(lex);
                // Compares with 0 to turn the 1/0 int written by onTransact back into a boolean;
                // isRecognizing and isSpeaking do the same.
                return transact(TRANSACTION_buildGrammar, data, true) != 0;
            }

            @Override
            public boolean isRecognizing(IRecognitionListener listener) throws RemoteException {
                Parcel data = obtain();
                data.writeStrongBinder(binderOf(listener));
                return transact(TRANSACTION_isRecognizing, data, true) != 0;
            }

            @Override
            public boolean isSpeaking(ITtsListener listener) throws RemoteException {
                Parcel data = obtain();
                data.writeStrongBinder(binderOf(listener));
                return transact(TRANSACTION_isSpeaking, data, true) != 0;
            }

            @Override
            public void searchText(String word, String scene, IRecognitionListener listener)
                    throws RemoteException {
                Parcel data = obtain();
                data.writeString(word);
                // word before scene. onTransact reads two strings in this order, so swapping the
                // arguments here would silently swap them on the service side.
                data.writeString(scene);
                data.writeStrongBinder(binderOf(listener));
                transact(TRANSACTION_searchText, data, false);
            }

            @Override
            public void speak(String text, String[] icsa, ITtsListener listener)
                    throws RemoteException {
                Parcel data = obtain();
                data.writeString(text);
                data.writeStringArray(icsa);
                data.writeStrongBinder(binderOf(listener));
                transact(TRANSACTION_speak, data, false);
            }

            @Override
            public void startRecognize(Intent intent, IRecognitionListener listener)
                    throws RemoteException {
                Parcel data = obtain();
                // Writes the null marker that onTransact checks: 1 followed by the Intent, or 0
                // alone for a null Intent.
                if (intent != null) {
                    data.writeInt(1);
                    // Flags 0 write the Intent as a plain value; Intent.CREATOR rebuilds it on the
                    // service side.
                    intent.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeStrongBinder(binderOf(listener));
                transact(TRANSACTION_startRecognize, data, false);
            }

            @Override
            public void stopRecognize(IRecognitionListener listener) throws RemoteException {
                Parcel data = obtain();
                data.writeStrongBinder(binderOf(listener));
                transact(TRANSACTION_stopRecognize, data, false);
            }

            @Override
            public int stopSpeak(ITtsListener listener) throws RemoteException {
                Parcel data = obtain();
                data.writeStrongBinder(binderOf(listener));
                // Unlike the void calls, stopSpeak reads the int result that onTransact writes
                // after the success marker.
                return transact(TRANSACTION_stopSpeak, data, true);
            }

            @Override
            public void uploadCustomData(String[] lexicon, String groupId,
                    IRecognitionListener listener) throws RemoteException {
                Parcel data = obtain();
                // The order of lexicon array, group id, listener binder must match the default
                // branch of onTransact.
                data.writeStringArray(lexicon);
                data.writeString(groupId);
                data.writeStrongBinder(binderOf(listener));
                transact(TRANSACTION_uploadCustomData, data, false);
            }
        }
    }
}
