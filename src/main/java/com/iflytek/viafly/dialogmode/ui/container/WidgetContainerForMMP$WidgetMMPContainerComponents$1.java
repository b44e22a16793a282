package com.iflytek.viafly.dialogmode.ui.container;

import android.content.DialogInterface;

import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.handle.impl.music.MusicResultHandler;

import unnamed.DialogClickListener;
import unnamed.MusicPlayerListener;
import unnamed.MusicPluginManager;

    /**
     * Cancel button of the "editQuestion" dialog. Re-registers the music listener that exec
     * removed before showing the dialog, so music callbacks resume only when the user backs out
     * this way.
     */
    class WidgetContainerForMMP$WidgetMMPContainerComponents$1 implements DialogClickListener {

        final WidgetContainerForMMP$WidgetMMPContainerComponents components;
        final ResultHandler activeHandler;

        WidgetContainerForMMP$WidgetMMPContainerComponents$1(WidgetContainerForMMP$WidgetMMPContainerComponents components,
                ResultHandler activeHandler) {
            this.components = components;
            this.activeHandler = activeHandler;
        }

        @Override
        public void onClick(DialogInterface dialog, CharSequence text) {
            if (activeHandler instanceof MusicResultHandler) {
                MusicPlayerListener musicListener = HandleBlackboard.getMusicListener();
                if (musicListener != null) {
                    MusicPluginManager.getInstance().addCallback(musicListener);
                }
            }
            // Reset on every path so the container no longer treats the edit dialog as open.
            components.container.isAlertShowing = false;
        }
    }
