/*
 * Closes the hosting screen on a "startActivity" action: the inherited context is cast to an
 * Activity and finished, and an empty result comes back for every action.
 */
package com.iflytek.viafly.mmp.components;

import android.app.Activity;

import com.iflytek.mmp.core.componentsManager.BaseComponents;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;

public class ActivityJumpComponents extends BaseComponents {
    private static final String TAG = ActivityJumpComponentsOld.class.getSimpleName();
    @Override
    public ComponentsResult exec(String action, String args) {
        // 关闭当前Activity
        if ("startActivity".equals(action)) { 
            ((Activity) context).finish();
        }
        return new ComponentsResult();
    }
}
