package unnamed;

/**
 * [商务请求监听器]
 */
public interface MusicRequestCallback
{

    /**
     * [请求成功] <br>
     * @param result
     */
    public void onResult(OperationResult result);

    /**
     * [请求失败] <br>
     * @param errorCode
     */
    public void onError(String errorCode);
}
