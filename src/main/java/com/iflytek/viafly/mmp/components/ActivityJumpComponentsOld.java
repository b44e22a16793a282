/*
 * Starts the screen named by the first element of a JSON array argument on a "startActivity"
 * action. The name is loaded as a class, and the intent is tagged with a "data" extra.
 */
package com.iflytek.viafly.mmp.components;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.iflytek.mmp.core.componentsManager.BaseComponents;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;

import org.json.JSONArray;

public class ActivityJumpComponentsOld extends BaseComponents {

    private static final String tag = ActivityJumpComponentsOld.class.getSimpleName();

    @Override
    public ComponentsResult exec(String action, String args) {
        Log.d(tag, "exec start, aciton is " + action + " ,args is " + args);
        // 根据参数中的类名启动Activity
        if ("startActivity".equals(action)) {
            Activity context = (Activity) this.context;
            try {
                JSONArray ja = new JSONArray(args);
                String activityName = ja.getString(0);
               Intent it = new Intent((new Intent(context, Class.forName(activityName))));
               // An existing instance in the task is reused, and screens above it are cleared.
               it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
               it.putExtra("data", "loginSuccess");
                context.startActivity(it);
            } catch (Exception e) {
                // Failures such as bad JSON or an unknown class are only logged, and an empty
                // result is still returned.
                Log.e(action, "startActivity error", e);
            }
        }
        return new ComponentsResult();
    }

}
