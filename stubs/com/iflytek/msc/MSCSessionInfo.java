package com.iflytek.msc;

/*
 * A stand-in for the session status object of the maker's cloud speech client library (MSC),
 * which can't be had. It carries what the library reports back through it: the error code, the
 * recognition result status, the synthesis status and a parameter value.
 */
public class MSCSessionInfo {
    private int errorcode;
    private int rsltstatus;
    private int synthStatus;
    private char[] paramValue;

    public int getQttsErrCode() {
        return errorcode;
    }

    public int getQisrErrCode() {
        return errorcode;
    }

    void setErrorCode(int code) {
        errorcode = code;
    }

    /** Recognition result status: 0 has result, 1 no match, 2 not yet, 5 complete. */
    public int getQisrRsltStatus() {
        return rsltstatus;
    }

    void setRsltStatus(int status) {
        rsltstatus = status;
    }

    /** Synthesis status: 2 when all audio has been fetched. */
    public int getQttsSynthStatus() {
        return synthStatus;
    }

    public void setQttsSynthStatus(int status) {
        synthStatus = status;
    }

    public char[] getQttsParamValue() {
        return paramValue;
    }

    public void setQttsParamValue(char[] value) {
        paramValue = value;
    }
}
