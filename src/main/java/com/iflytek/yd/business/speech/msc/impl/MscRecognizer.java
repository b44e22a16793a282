/*
 * Each public call runs on the caller's thread only long enough to set the busy flag and queue a
 * job on the single worker thread, where every MSC library call happens. Each job first runs
 * ensureInit, which initialises the library once from the MscConfig, so setMscConfig and
 * initialize must come before the first job or it reports ERROR_NOT_INIT. A recognition goes
 * beginRecognize, then any number of putRecordData, then stopRecognize or abortRecognize; the
 * session id and mInfo are handed from job to job in that order. endSession closes a session and
 * reports its traffic before any outcome, and mAborted silences the jobs still queued.
 */
package com.iflytek.yd.business.speech.msc.impl;

import android.content.Context;

import com.iflytek.msc.MSC;
import com.iflytek.msc.MSCSessionInfo;
import com.iflytek.yd.business.operation.entity.AppConfig;
import com.iflytek.yd.business.speech.msc.interfaces.IMscListener;
import com.iflytek.yd.util.log.Logging;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The cloud recogniser over the MSC library: one recognition session at a time (begin, audio,
 * stop or abort), text search, and the upload and download of user data. The library calls run
 * in order on one worker thread; the outcomes go to the IMscListener. It is busy (not idle) from
 * the start of a job until its outcome has been reported.
 */
public class MscRecognizer {
    private static final String TAG = "SPEECH_MscRecognizer";

    // audio status of QISRAudioWrite
    private static final int AUDIO_CONTINUE = 2;
    private static final int AUDIO_LAST = 4;
    // result status in MSCSessionInfo
    private static final int RESULT_HAS = 0;
    private static final int RESULT_NO_MATCH = 1;
    private static final int RESULT_COMPLETE = 5;
    private static final int SAMPLE_RATE = 16000;
    // polls for the last result at most this often, 50 ms apart
    private static final int MAX_RESULT_POLLS = 200;
    /** Error of a call before initialize, or of a failed library init. */
    public static final int ERROR_NOT_INIT = 800005;

    private final Context mContext;
    private final IMscListener mListener;
    /**
     * One thread runs jobs in the order they were queued, so the audio writes of a session run
     * after its begin and before its stop; mSessionId and mInfo are only used from this thread.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    private AppConfig mAppConfig;
    private MscConfig mMscConfig;
    private String mAppId;
    private int mTimeout;
    /**
     * Set only by ensureInit; once true the library is not initialised again, while a failed init
     * is tried again by the next job.
     */
    private boolean mInitOk;

    /**
     * Set true on the caller's thread and false on the worker, so it is volatile for isIdle and
     * isRuning to see the worker's writes.
     */
    private volatile boolean mBusy;
    /**
     * Set by abortRecognize on the caller's thread and read by jobs already queued; beginRecognize
     * clears it.
     */
    private volatile boolean mAborted;
    /**
     * Null between sessions: set by the begin job, cleared by endSession, so audio and stop jobs
     * of a failed or ended session return early.
     */
    private char[] mSessionId;
    /**
     * Reused by every call of a session; each call overwrites its error code and result status, so
     * they are read right after the call.
     */
    private final MSCSessionInfo mInfo = new MSCSessionInfo();

    public MscRecognizer(Context context, IMscListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setAppConfig(AppConfig appConfig) {
        mAppConfig = appConfig;
    }

    public void setMscConfig(MscConfig mscConfig) {
        mMscConfig = mscConfig;
    }

    /** Keeps the app id and timeout; the library is initialised by the first job. */
    public void initialize(String appId, int timeout) {
        // No library call yet, so a bad app id only shows up at the first job, as ERROR_NOT_INIT.
        mAppId = appId;
        mTimeout = timeout;
    }

    public boolean isIdle() {
        return !mBusy;
    }

    public boolean isRuning() {
        return mBusy;
    }

    private boolean ensureInit() {
        // With no MscConfig it returns false without calling the library.
        if (!mInitOk && mMscConfig != null) {
            String params = mMscConfig.getInitParam(mAppId, mTimeout);
            // Encoded with the platform default charset, unlike the session params that go through
            // bytes().
            int ret = MSC.QISRInit(params.getBytes());
            Logging.d(TAG, "QISRInit ret=" + ret);
            mInitOk = (ret == 0);
        }
        return mInitOk;
    }

    /**
     * Null stays null, so the library gets a null argument; UTF-8 is used, with the default
     * charset if UTF-8 were unsupported.
     */
    private static byte[] bytes(String value) {
        if (value == null) {
            return null;
        }
        try {
            return value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value.getBytes();
        }
    }

    /** Begins a recognition session for the scene with its grammar. */
    public void beginRecognize(final String scene, final String grammar, final int recordId) {
        // Both flags are set before the job is queued, so isIdle is false at once and an earlier
        // abort no longer silences this session.
        mBusy = true;
        mAborted = false;
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                if (!ensureInit()) {
                    fail(ERROR_NOT_INIT);
                    return;
                }
                String params = mMscConfig.getSessionParam(scene, SAMPLE_RATE);
                Logging.d(TAG, "QISRSessionBegin record=" + recordId + " params=" + params);
                mSessionId = MSC.QISRSessionBegin(bytes(grammar), bytes(params), mInfo);
                // A null id or a nonzero error both fail; mSessionId may then be null, which makes
                // the later audio and stop jobs do nothing.
                if (mSessionId == null || mInfo.getQisrErrCode() != 0) {
                    fail(mInfo.getQisrErrCode());
                    return;
                }
                mListener.onSessionBegin();
            }
        });
    }

    /** Sends recorded audio of the running session; partial results go to the listener. */
    public void putRecordData(byte[] data, int length) {
        // Audio is dropped when no job is running; length must not exceed data.length or arraycopy
        // throws.
        if (!mBusy || data == null) {
            return;
        }
        // The job runs later, so the bytes are copied now, while the caller's buffer still holds
        // them.
        final byte[] copy = new byte[length];
        System.arraycopy(data, 0, copy, 0, length);
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                if (mSessionId == null || mAborted) {
                    return;
                }
                int ret = MSC.QISRAudioWrite(mSessionId, copy, copy.length, AUDIO_CONTINUE, mInfo);
                if (ret != 0) {
                    // The session is ended first, so the traffic is reported before the error.
                    endSession();
                    fail(ret);
                    return;
                }
                // A partial result is fetched only when the write says one is waiting.
                if (mInfo.getQisrRsltStatus() == RESULT_HAS) {
                    byte[] result = MSC.QISRGetResult(mSessionId, mInfo);
                    if (result != null) {
                        mListener.onResult(result, false);
                    }
                }
            }
        });
    }

    /**
     * Ends the audio and waits for the last result: the result, or null for no match, goes to
     * onResult as the last one.
     */
    public void stopRecognize() {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                if (mSessionId == null || mAborted) {
                    return;
                }
                // An empty write with the last status tells the library the audio is over.
                int ret = MSC.QISRAudioWrite(mSessionId, new byte[0], 0, AUDIO_LAST, mInfo);
                if (ret != 0) {
                    endSession();
                    fail(ret);
                    return;
                }
                byte[] result = null;
                // At most 200 polls 50 ms apart, about 10 s; if the limit is reached the latest
                // part gathered, or null, is reported as the last result.
                for (int i = 0; i < MAX_RESULT_POLLS && !mAborted; i++) {
                    byte[] part = MSC.QISRGetResult(mSessionId, mInfo);
                    if (mInfo.getQisrErrCode() != 0) {
                        int error = mInfo.getQisrErrCode();
                        endSession();
                        fail(error);
                        return;
                    }
                    if (part != null) {
                        // Keeps the latest non-null part, so an empty poll does not erase a result
                        // already received.
                        result = part;
                    }
                    int status = mInfo.getQisrRsltStatus();
                    if (status == RESULT_COMPLETE || status == RESULT_NO_MATCH) {
                        break;
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        // An interrupt stops the waiting; the result gathered so far is still
                        // reported.
                        break;
                    }
                }
                endSession();
                // After an abort no result is sent and the busy flag is left to the abort job.
                if (!mAborted) {
                    mBusy = false;
                    mListener.onResult(result, true);
                }
            }
        });
    }

    /** Ends the running session without a result. */
    public void abortRecognize() {
        // Set at once so the jobs already queued skip their work; the abort job itself runs after
        // them.
        mAborted = true;
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                endSession();
                // A beginRecognize called after this abort clears mAborted; the busy flag then
                // belongs to the new session and is kept.
                if (mAborted) {
                    mBusy = false;
                }
            }
        });
    }

    private void endSession() {
        if (mSessionId != null) {
            // The traffic is read while the session id is still valid, before QISRSessionEnd.
            int up = getFlow("upflow");
            int down = getFlow("downflow");
            MSC.QISRSessionEnd(mSessionId, null);
            mSessionId = null;
            mListener.setLastTrafficFlow(up, down);
        }
    }

    private int getFlow(String key) {
        MSCSessionInfo info = new MSCSessionInfo();
        // The key is sent with a trailing NUL; the value is decimal text, e.g. "1024 " trims to
        // 1024, and any failure gives 0.
        if (MSC.QISRGetParam(mSessionId, bytes(key + "\0"), info) == 0
                && info.getQttsParamValue() != null) {
            try {
                return Integer.parseInt(new String(info.getQttsParamValue()).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Busy is cleared even after an abort, but the error only reaches the listener when not
     * aborted.
     */
    private void fail(int error) {
        mBusy = false;
        if (!mAborted) {
            mListener.onError(error);
        }
    }

    /** Understands the text in the scene; the result goes to onSearchResult. */
    public void mspSearchText(final String scene, final String text) {
        // Search opens no session and uses its own info object, so a running session's mInfo is
        // untouched; onSearchResult is called in every case.
        mBusy = true;
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                byte[] result = null;
                int error = 0;
                if (!ensureInit()) {
                    error = ERROR_NOT_INIT;
                } else {
                    String params = mMscConfig.getSessionParam(scene, SAMPLE_RATE);
                    Logging.d(TAG, "search scene=" + scene + " params=" + params);
                    MSCSessionInfo info = new MSCSessionInfo();
                    result = MSC.QMSPSearch(bytes(params), bytes(text), info);
                    error = info.getQisrErrCode();
                }
                mBusy = false;
                mListener.onSearchResult(result, error);
            }
        });
    }

    /** Uploads the words as the user data "name", one a line. */
    public void uploadData(String[] words, String name, int flag) {
        // Each word is followed by a newline, e.g. {"a", "b"} gives "a\nb\n"; null words upload an
        // empty string with progress 0.
        StringBuilder sb = new StringBuilder();
        if (words != null) {
            for (String word : words) {
                sb.append(word).append('\n');
            }
        }
        upload(name, sb.toString(), 0);
    }

    /** Uploads the user data "name" kept by the library again, for the Cantonese engine. */
    public void uploadCantoneseData(final String name) {
        mBusy = true;
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                MSCSessionInfo info = new MSCSessionInfo();
                // A null download with error 0, or a failed init, is reported as ERROR_NOT_INIT
                // with progress 1.
                byte[] data = ensureInit() ? MSC.QMSPDownloadData(bytes(name), info) : null;
                mBusy = false;
                if (data == null) {
                    mListener.onUploadResult(null, name, mInitOk && info.getQisrErrCode() != 0
                            ? info.getQisrErrCode() : ERROR_NOT_INIT, 1);
                } else {
                    // Decoded with the default charset; upload queues a further job, which runs
                    // after this one and sets busy again.
                    upload(name, new String(data), 1);
                }
            }
        });
    }

    private void upload(final String name, final String data, final int progress) {
        // Set on whichever thread calls it, including the worker from uploadCantoneseData.
        mBusy = true;
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                if (!ensureInit()) {
                    mBusy = false;
                    mListener.onUploadResult(null, name, ERROR_NOT_INIT, progress);
                    return;
                }
                // The login params go with the upload as its params.
                String params = mMscConfig.getLoginParam(mAppId);
                MSCSessionInfo info = new MSCSessionInfo();
                byte[] result = MSC.QMSPUploadData(bytes(name), bytes(data), bytes(params), info);
                mBusy = false;
                mListener.onUploadResult(result == null ? null : new String(result), name,
                        info.getQisrErrCode(), progress);
            }
        });
    }

    /** Downloads the user data "name"; the data (GB2312 text) goes to onDownloadResult. */
    public void downloadMspData(final String name) {
        mBusy = true;
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                byte[] result = null;
                // Starts as ERROR_NOT_INIT so a failed init is reported with it.
                int error = ERROR_NOT_INIT;
                if (ensureInit()) {
                    MSCSessionInfo info = new MSCSessionInfo();
                    byte[] data = MSC.QMSPDownloadData(bytes(name), info);
                    error = info.getQisrErrCode();
                    if (data != null) {
                        try {
                            // The bytes are read as UTF-8 and written as GB2312; characters GB2312
                            // cannot hold become the charset's replacement byte. Without GB2312
                            // the raw bytes are passed on.
                            result = new String(data, "UTF-8").getBytes("GB2312");
                        } catch (UnsupportedEncodingException e) {
                            result = data;
                        }
                    }
                }
                // Busy is cleared before the callback, so the listener can start the next job from
                // it.
                mBusy = false;
                mListener.onDownloadResult(result, error);
            }
        });
    }
}
