/*
 * Callback that receives the DownloadResult of an install run by DownloadCallbackTask.
 */
package unnamed;

public interface DownloadResultListener
{

    public void onResult(DownloadResult result);
}
