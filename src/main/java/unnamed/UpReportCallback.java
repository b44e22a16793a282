package unnamed;

public interface UpReportCallback
{

    /**
     * [上报成功] <br>
     * @param result
     * @param businessType
     */
    public void onResult(OperationResult result, int businessType);

    /**
     * [上报失败] <br>
     * @param errorCode
     * @param businessType
     */
    public void onError(String errorCode, int businessType);
}
