package unnamed;

/**
 * 点击更多后的回调接口.
 */
public interface MoreViewListener {
    /**
     * 状态变化回调接口.
     * @param state 状态。
     */
    void onStateChanged(MoreState state);

    /**
     * 重试.
     */
    void retry();
}
