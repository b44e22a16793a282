package unnamed;

/**
 * Carries a download outcome; DownloadHandler reads errorCode, filePath and taskId.
 */
public class ProgressUpdate {
    public int status;
    public String filePath;
    public long taskId;
    public int errorCode;
    public int type;
    public String message;
}
