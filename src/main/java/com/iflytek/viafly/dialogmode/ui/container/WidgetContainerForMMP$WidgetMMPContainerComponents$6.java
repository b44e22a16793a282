package com.iflytek.viafly.dialogmode.ui.container;

import android.content.DialogInterface;

    /**
     * Dismissal without a button, such as back or an outside touch. It sends the same cancel calls
     * as the cancel button, so the page is told either way.
     */
    class WidgetContainerForMMP$WidgetMMPContainerComponents$6 implements DialogInterface.OnCancelListener {

        final WidgetContainerForMMP$WidgetMMPContainerComponents components;
        final String focus;
        final String taskHandler;
        final String editType;

        WidgetContainerForMMP$WidgetMMPContainerComponents$6(WidgetContainerForMMP$WidgetMMPContainerComponents components,
                String focus, String taskHandler, String editType){
            this.components = components;
            this.focus = focus;
            this.taskHandler = taskHandler;
            this.editType = editType;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Escaped before concatenation into single-quoted script arguments.
            String taskHandler = escapeJs(this.taskHandler);
            String editType = escapeJs(this.editType);
            if ("message".equals(focus)) {
                // The SMS cancel takes only the task handler, matching the cancel-button listener.
                components.container.loadJavaScript("smsView.onSmsCancel('" + taskHandler + "')");
            } else if ("contacts".equals(focus)) {
                components.container.loadJavaScript("contactCreateView.onContactCancel('" + taskHandler + "','" + editType + "')");
            } else if ("motor_violation".equals(focus)) {
                components.container.loadJavaScript("vehicleQueryView.onVehicleCancel('" + taskHandler + "','" + editType + "')");
            } else if ("driver_point".equals(focus)) {
                // An unknown focus sends nothing, but the flag below is still reset.
                components.container.loadJavaScript("driverPointQueryView.onEditCancel('" + taskHandler + "','" + editType + "')");
            }
            components.container.isAlertShowing = false;
        }

        /**
         * Backslash goes first so escapes added for quotes and newlines are not escaped again.
         */
        private static String escapeJs(String value) {
            return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        }
    }
