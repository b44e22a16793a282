/*
 * Carries an Android Context, a ResultDisplayController and a list of Observers for handler code.
 * The context can be swapped later with setContext, and the controller is null until
 * setHandlerHelper is called.
 */
package com.iflytek.viafly.handle.entities;

import android.content.Context;

import java.util.ArrayList;
import java.util.Observer;

import unnamed.ResultDisplayController;

public class HandlerContext {
    protected Context mContext;
    protected ResultDisplayController mHandlerHelper;

    protected ArrayList mObservers;

    public HandlerContext(Context context) {
        this.mContext = context;
    }

    /**
     * Creates the list on the first call, even one with no arguments, so getObservers returns null
     * until this has run once. A null array adds nothing. Duplicates are skipped by an
     * equals-based contains check, so passing the same observer twice stores it once.
     */
    public void addObservers(Observer... observers) {
        if (this.mObservers == null)
            this.mObservers = new ArrayList();

        if (observers != null)
            for (Observer observer : observers)
                if (!this.mObservers.contains(observer))
                    this.mObservers.add(observer);
    }

    public Context getContext() {
        return this.mContext;
    }

    public ResultDisplayController getHandlerHelper() {
        return this.mHandlerHelper;
    }

    /**
     * Returns the live list, not a copy, and it is null until addObservers has been called.
     */
    public ArrayList getObservers() {
        return this.mObservers;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setHandlerHelper(ResultDisplayController handlerHelper) {
        this.mHandlerHelper = handlerHelper;
    }
}
