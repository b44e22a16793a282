package com.iflytek.yd.business.speech.msc.interfaces;

/**
 * Outcomes of the cloud recogniser (MscRecognizer): recognition results (partial or last), text
 * search results, user-data upload and download, errors, and the traffic of the last session.
 */
public interface IMscListener {
    void onSessionBegin();

    void setLastTrafficFlow(int up, int down);

    void onResult(byte[] results, boolean isLast);

    void onSearchResult(byte[] results, int error);

    void onUploadResult(String result, String name, int error, int progress);

    void onDownloadResult(byte[] result, int error);

    void onError(int errorCode);
}
