package com.iflytek.viafly.handle;

/**
 * update receives the varargs passed to notifyObservers, or an empty array when none were given.
 */
public interface HandlerObserver {
    /**
     * 被观察者中setChanged＋notifyObservers调用
     * @param observerable 事件源
     * @param data 传递数据
     */
    void update(HandlerObservable observerable, Object... data);
}
