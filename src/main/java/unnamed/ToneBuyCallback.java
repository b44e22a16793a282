package unnamed;

public interface ToneBuyCallback
{

    /**
     * [请求成功] <br>
     * @param result
     * @param operationType
     */
    public void onResult2(OperationResult result, int operationType);

    /**
     * [请求失败] <br>
     * @param errorCode
     * @param operationType
     */
    public void onError2(String errorCode, int operationType);
}
