package unnamed;

/**
 * the result of a resource install task, passed to {@link DownloadResultListener}
 */
public class DownloadResult
{

    /**
     * result code: 0 on success, 15 on failure
     */
    public int code;

    /**
     * resource type
     */
    public int type;

    /**
     * resource local file path
     */
    public String filePath;

}
