/*
 * Keeps a duplicate-free list of HandlerObserver instances and a changed flag. Subclasses call
 * setChanged and then notifyObservers to deliver an event; a notification without a prior
 * setChanged does nothing. Registration and flag access are synchronized on this object.
 */
package com.iflytek.viafly.handle;

import java.util.Vector;

public class HandlerObservable {
    /**
     * 描述是否改变的变量
     */
    private boolean mChanged = false;
    /**
     * 观察者集合
     */
    private Vector mObservers;

    public HandlerObservable() {
        mObservers = new Vector();
    }

    public synchronized void addObserver(HandlerObserver observer) {

        if (observer == null)
            throw new NullPointerException();
        // Adding an observer equal to one already held is ignored.
        if (!mObservers.contains(observer)) {
            mObservers.addElement(observer);
        }
    }

    public synchronized void addObservers(HandlerObserver... observers) {

        // A null array throws here. A null entry inside the array throws from addObserver after
        // the earlier entries were already added.
        if (observers == null)
            throw new NullPointerException();
        for (HandlerObserver observer : observers) {
            addObserver(observer);
        }
    }

    protected synchronized void clearChanged() {
        mChanged = false;
    }

    public synchronized int countObservers() {
        return mObservers.size();
    }

    public synchronized void deleteObserver(HandlerObserver observer) {
        mObservers.removeElement(observer);
    }

    public synchronized void deleteObservers() {
        mObservers.removeAllElements();
    }

    public synchronized boolean hasChanged() {
        return mChanged;
    }

    public void notifyObservers() {
        this.notifyObservers(new Object[0]);
    }

    public void notifyObservers(Object... arg) {
        Object[] arrLocal;

        synchronized (this) {
            if (!mChanged)
                return;
            // The snapshot and the flag reset happen under the lock, while the updates run outside
            // it. Observers added or removed during a callback therefore do not change this round.
            arrLocal = mObservers.toArray();
            clearChanged();
        }
        // Observers are called newest first, from last added to first added.
        for (int i = arrLocal.length - 1; i >= 0; i--)
            ((HandlerObserver) arrLocal[i]).update(this, arg);
    }

    protected synchronized void setChanged() {
        mChanged = true;
    }
}
