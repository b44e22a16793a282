package com.iflytek.viafly.dialogmode.handleTask.tipHandleTask.base;

import com.iflytek.viafly.dialogmode.handleTask.HandleTask;

/**
 * 正常文本tip任务接口
 */
public interface TipHandleTask extends HandleTask {

    /**
     * 初始化正常文本任务，创建正常文本UI元素,同时包括动画和tts的处理，参考基类的成员变量
     * 
     * @param tip
     *            答案文本
     * @param ttsAvailable
     *            tts是否可用
     * @return 任务初始化是否成功
     */
    boolean handleTask(String tip, boolean ttsAvailable);
}
