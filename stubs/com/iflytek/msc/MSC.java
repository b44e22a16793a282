package com.iflytek.msc;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/*
 * A stand-in for the maker's cloud speech client library (MSC: recognition, text understanding,
 * synthesis, user data), which can't be had. It talks to no server and invents no answers:
 * sessions begin and end; audio comes back as no match; text sent for understanding comes back as
 * the recognised raw text only, with no understood focus, in the format the session asked for
 * (JSON with rst=json, else the biz_result XML); synthesis gives silent 16 kHz 16-bit audio whose
 * length grows with the text; uploaded user data is kept in memory and downloaded as it was.
 */
public final class MSC {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset GB2312 = Charset.forName("GB2312");

    /** Recognition result statuses, as MSCSessionInfo.getQisrRsltStatus reports them. */
    private static final int RESULT_NO_MATCH = 1;
    private static final int RESULT_NOT_YET = 2;
    /** Audio status of the last QISRAudioWrite of a session. */
    private static final int AUDIO_LAST = 4;
    private static final int SYNTH_DONE = 2;
    /** Silence per character of synthesised text: 200 ms at 16 kHz, 16 bit. */
    private static final int BYTES_PER_CHAR = 6400;
    /** Error code of a call on a session that was not begun. */
    private static final int ERROR_INVALID_HANDLE = 10108;

    private static final Map<String, Session> sessions = new HashMap<String, Session>();
    private static final Map<String, byte[]> userData = new HashMap<String, byte[]>();
    private static int nextSession = 1;

    private static final class Session {
        boolean audioEnded;
        int textChars;
        int audioSent;
        int upflow;
        int downflow;
    }

    private MSC() {
    }

    private static synchronized char[] begin(MSCSessionInfo info) {
        String id = "stub-" + (nextSession++);
        sessions.put(id, new Session());
        info.setErrorCode(0);
        return id.toCharArray();
    }

    private static synchronized Session session(char[] sid) {
        return sid == null ? null : sessions.get(new String(sid));
    }

    private static synchronized int end(char[] sid) {
        return sid != null && sessions.remove(new String(sid)) != null ? 0 : ERROR_INVALID_HANDLE;
    }

    // ---- recognition ----

    public static int QISRInit(byte[] params) {
        return 0;
    }

    public static char[] QISRSessionBegin(byte[] grammar, byte[] params, MSCSessionInfo info) {
        info.setRsltStatus(RESULT_NOT_YET);
        return begin(info);
    }

    public static int QISRAudioWrite(char[] sid, byte[] data, int length, int audioStatus,
            MSCSessionInfo info) {
        Session session = session(sid);
        if (session == null) {
            info.setErrorCode(ERROR_INVALID_HANDLE);
            return ERROR_INVALID_HANDLE;
        }
        session.upflow += Math.max(0, length);
        if (audioStatus == AUDIO_LAST) {
            session.audioEnded = true;
        }
        info.setRsltStatus(RESULT_NOT_YET);
        info.setErrorCode(0);
        return 0;
    }

    /** No result: not yet while audio comes in, no match once the last audio was written. */
    public static byte[] QISRGetResult(char[] sid, MSCSessionInfo info) {
        Session session = session(sid);
        if (session == null) {
            info.setErrorCode(ERROR_INVALID_HANDLE);
            return null;
        }
        info.setErrorCode(0);
        info.setRsltStatus(session.audioEnded ? RESULT_NO_MATCH : RESULT_NOT_YET);
        return null;
    }

    public static int QISRSessionEnd(char[] sid, byte[] hints) {
        return end(sid);
    }

    public static int QISRGetParam(char[] sid, byte[] key, MSCSessionInfo info) {
        return QTTSGetParam(sid, key, info);
    }

    public static int QISRFini() {
        return 0;
    }

    // ---- text understanding ----

    /**
     * The text comes back as the raw text of a result without a focus: JSON words when the
     * parameters ask for rst=json, else a biz_result XML.
     */
    public static byte[] QMSPSearch(byte[] params, byte[] text, MSCSessionInfo info) {
        String words = text == null ? "" : new String(text, UTF8);
        String p = params == null ? "" : new String(params, UTF8);
        info.setErrorCode(0);
        String result;
        if (p.contains("rst=json")) {
            result = "{\"ws\":[{\"cw\":[{\"w\":\"" + words.replace("\\", "\\\\").replace("\"", "\\\"")
                    + "\"}]}]}";
        } else {
            result = "<?xml version=\"1.0\" encoding=\"utf-8\"?><biz_result><rawtext>"
                    + words.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                    + "</rawtext></biz_result>";
        }
        return result.getBytes(UTF8);
    }

    // ---- user data ----

    /** Keeps the data under its name; the name comes back as the result. */
    public static synchronized byte[] QMSPUploadData(byte[] name, byte[] data, byte[] params,
            MSCSessionInfo info) {
        String key = name == null ? "" : new String(name, UTF8);
        userData.put(key, data == null ? new byte[0] : data.clone());
        info.setErrorCode(0);
        return key.getBytes(UTF8);
    }

    /** The data last uploaded under the name, or null with no such data. */
    public static synchronized byte[] QMSPDownloadData(byte[] name, MSCSessionInfo info) {
        byte[] data = userData.get(name == null ? "" : new String(name, UTF8));
        info.setErrorCode(0);
        return data == null ? null : data.clone();
    }

    // ---- synthesis ----

    public static int QTTSInit(byte[] params) {
        return 0;
    }

    public static char[] QTTSSessionBegin(byte[] params, MSCSessionInfo info) {
        info.setQttsSynthStatus(0);
        return begin(info);
    }

    public static int QTTSTextPut(char[] sid, byte[] text) {
        Session session = session(sid);
        if (session == null) {
            return ERROR_INVALID_HANDLE;
        }
        session.textChars = text == null ? 0 : new String(text, GB2312).length();
        session.upflow += text == null ? 0 : text.length;
        return 0;
    }

    /** The next chunk of silence (one character's worth); status 2 once all was fetched. */
    public static byte[] QTTSAudioGet(char[] sid, MSCSessionInfo info) {
        Session session = session(sid);
        if (session == null) {
            info.setErrorCode(ERROR_INVALID_HANDLE);
            return null;
        }
        info.setErrorCode(0);
        int total = session.textChars * BYTES_PER_CHAR;
        if (session.audioSent >= total) {
            info.setQttsSynthStatus(SYNTH_DONE);
            return null;
        }
        int size = Math.min(BYTES_PER_CHAR, total - session.audioSent);
        session.audioSent += size;
        session.downflow += size;
        if (session.audioSent >= total) {
            info.setQttsSynthStatus(SYNTH_DONE);
        }
        return new byte[size];
    }

    /** "ced=" and the number of characters whose audio was fetched. */
    public static char[] QTTSAudioInfo(char[] sid) {
        Session session = session(sid);
        int chars = session == null ? 0 : session.audioSent / BYTES_PER_CHAR;
        return ("ced=" + chars).toCharArray();
    }

    public static int QTTSSessionEnd(char[] sid, byte[] hints) {
        return end(sid);
    }

    /** upflow and downflow: the bytes sent and received in the session. */
    public static int QTTSGetParam(char[] sid, byte[] key, MSCSessionInfo info) {
        Session session = session(sid);
        String name = key == null ? "" : new String(key, UTF8).replace("\0", "");
        if (session == null || !(name.equals("upflow") || name.equals("downflow"))) {
            return ERROR_INVALID_HANDLE;
        }
        int value = name.equals("upflow") ? session.upflow : session.downflow;
        info.setQttsParamValue(String.valueOf(value).toCharArray());
        return 0;
    }

    public static int QTTSFini() {
        return 0;
    }
}
