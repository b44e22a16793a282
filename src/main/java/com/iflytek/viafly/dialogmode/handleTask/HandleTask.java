package com.iflytek.viafly.dialogmode.handleTask;

/**
 * 对话模式下的任务接口
 */
public interface HandleTask {

    /**
     * 中止当前任务
     *
     * @param cancelReason 中止原因
     * @return 是否中止成功
     */
    boolean cancelTask(CancelReason cancelReason);

    /**
     * 获取中止原因，未中止时为null
     */
    CancelReason getCancelReason();

    /**
     * 取消操作原因
     */
    public enum CancelReason {
        cancelButton_down, activity_stop
    }
}
