package unnamed;

/**
 * More栏的状态.
 */
public enum MoreState {
    /**
     * 显示“更多”文本.
     */
    more,

    /**
     * 加载中的图标.
     */
    loading,

    /**
     * 显示“网络异常”文本.
     */
    network_error,

    /**
     * 显示“连接超时”文本.
     */
    timeout,

    /**
     * On click this is passed to the listener's onStateChanged, like more.
     */
    cmcc;
}
