package com.iflytek.viafly.dialogmode.ui.container;

import android.content.DialogInterface;

import unnamed.DialogClickListener;

    /**
     * Cancel button of the "inputEdit" dialog. It tells the page view that matches focus that
     * editing was cancelled. An unknown focus sends no script, but the flag is still reset.
     */
    class WidgetContainerForMMP$WidgetMMPContainerComponents$4 implements DialogClickListener {

        final WidgetContainerForMMP$WidgetMMPContainerComponents components;
        final String focus;
        final String taskHandler;
        final String editType;

        WidgetContainerForMMP$WidgetMMPContainerComponents$4(WidgetContainerForMMP$WidgetMMPContainerComponents components,
                String focus, String taskHandler, String editType){
            this.components = components;
            this.focus = focus;
            this.taskHandler = taskHandler;
            this.editType = editType;
        }

        @Override
        public void onClick(DialogInterface dialog, CharSequence text) {
            // Both values are escaped before being placed inside single-quoted script strings.
            String taskHandler = escapeJs(this.taskHandler);
            String editType = escapeJs(this.editType);
            if ("message".equals(focus)) {
                // The SMS view takes only the task handler. The other views also take the edit
                // type.
                components.container.loadJavaScript("smsView.onSmsCancel('" + taskHandler + "')");
            } else if ("contacts".equals(focus)) {
                components.container.loadJavaScript("contactCreateView.onContactCancel('" + taskHandler + "','" + editType + "')");
            } else if ("motor_violation".equals(focus)) {
                components.container.loadJavaScript("vehicleQueryView.onVehicleCancel('" + taskHandler + "','" + editType + "')");
            } else if ("driver_point".equals(focus)) {
                components.container.loadJavaScript("driverPointQueryView.onEditCancel('" + taskHandler + "','" + editType + "')");
            }
            components.container.isAlertShowing = false;

        }

        /**
         * Backslash must be replaced first so escapes added later are not escaped twice.
         */
        private static String escapeJs(String value) {
            return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        }
    }
