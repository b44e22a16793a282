/*
 * Forwards playback commands from the MMP components framework to a text news player. exec first
 * marks the news handler as active on HandleBlackboard, then maps "play", "pause", "playLastItem"
 * and "playNextItem" to resume, pause and previous/next item on the player. Each player call is
 * wrapped separately, so an exception becomes an "Error" result carrying the exception text. An
 * unrecognised action returns an "OK" result with "No Action Match". init and onDestroy do
 * nothing, so the two constructor arguments are the whole state.
 */
package com.iflytek.viafly.dialogmode.ui.news;

import android.content.Context;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.impl.news.NewsResultHandler;

import unnamed.AppLogger;

public class NewsMmpComponents implements Components {
    private static final String TAG = NewsMmpComponents.class.getSimpleName();
    private NewsResultHandler newsResultHandler;
    private WidgetNewsView.TextNewsPlayer mTextNewsPlayer;

    /**
     * Neither argument is checked; a null player only shows up later, when a matched action's
     * NullPointerException is caught and returned as an Error result.
     */
    public NewsMmpComponents(NewsResultHandler newsResultHandler,
            WidgetNewsView.TextNewsPlayer mTextNewsPlayer) {
        this.newsResultHandler = newsResultHandler;
        this.mTextNewsPlayer = mTextNewsPlayer;
    }

    @Override
    public void init(Context context, Object obj) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public ComponentsResult exec(String action, String args) {
        AppLogger.i(TAG, "exec start, aciton is " + action + " ,args is " + args);

        ComponentsResult cResult;
        // This runs before the action is matched, so even unrecognised actions switch the active
        // handler.
        HandleBlackboard.setActivitedHandler(newsResultHandler);
        if ("play".equals(action)) {
            try {
                mTextNewsPlayer.resume();
                cResult = new ComponentsResult();
            } catch (Exception e) {
                cResult = new ComponentsResult("Error", e.toString());
            }
        } else if ("pause".equals(action)) {
            try {
                mTextNewsPlayer.pause();
                cResult = new ComponentsResult();
            } catch (Exception e) {
                cResult = new ComponentsResult("Error", e.toString());
            }
        } else if ("playLastItem".equals(action)) {
            try {
                mTextNewsPlayer.playLastItem();
                cResult = new ComponentsResult();
            } catch (Exception e) {
                cResult = new ComponentsResult("Error", e.toString());
            }
        } else if ("playNextItem".equals(action)) {
            try {
                mTextNewsPlayer.playNextItem();
                cResult = new ComponentsResult();
            } catch (Exception e) {
                cResult = new ComponentsResult("Error", e.toString());
            }
        } else {
            // An unknown action is reported with status OK, not Error, so callers cannot tell it
            // from a handled no-op by status alone.
            cResult = new ComponentsResult("OK", "No Action Match");
        }
        return cResult;
    }
}
