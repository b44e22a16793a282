package com.iflytek.viafly.dialogmode.ui.container;

import android.content.DialogInterface;

    /**
     * Handles dismissal without a button. It only resets the flag and does not re-add the music
     * listener.
     */
    class WidgetContainerForMMP$WidgetMMPContainerComponents$3 implements DialogInterface.OnCancelListener {

        final WidgetContainerForMMP$WidgetMMPContainerComponents components;

        WidgetContainerForMMP$WidgetMMPContainerComponents$3(WidgetContainerForMMP$WidgetMMPContainerComponents components){
            this.components = components;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            components.container.isAlertShowing = false;
        }

    }
