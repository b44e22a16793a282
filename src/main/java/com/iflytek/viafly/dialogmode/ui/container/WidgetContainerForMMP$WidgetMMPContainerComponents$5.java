package com.iflytek.viafly.dialogmode.ui.container;

import android.content.DialogInterface;

import com.iflytek.viafly.handle.entities.HandleBlackboard;

import unnamed.AndroidUtils;
import unnamed.DialogClickListener;

    /**
     * Confirm button of the "inputEdit" dialog. It sends the entered text to the page view that
     * matches focus.
     */
    class WidgetContainerForMMP$WidgetMMPContainerComponents$5 implements DialogClickListener {

        final WidgetContainerForMMP$WidgetMMPContainerComponents components;
        final String focus;
        final String taskHandler;
        final String editType;

        WidgetContainerForMMP$WidgetMMPContainerComponents$5(WidgetContainerForMMP$WidgetMMPContainerComponents components,
                String focus, String taskHandler, String editType){
            this.components = components;
            this.focus = focus;
            this.taskHandler = taskHandler;
            this.editType = editType;
        }

        @Override
        public void onClick(DialogInterface dialog, CharSequence text) {
            String newText = AndroidUtils.escapeJsonString(text.toString());
            String taskHandler = escapeJs(this.taskHandler);
            String editType = escapeJs(this.editType);
            // Argument order differs by view: the SMS call puts the text first, the others put the
            // task handler first.
            if ("message".equals(focus)) {
                components.container.loadJavaScript("smsView.onSmsResult('" + newText + "','" + taskHandler + "','" + editType
                        + "')");
                // Stores the same escaped string that was sent to the page, not the raw dialog
                // text.
                HandleBlackboard.setSmsContent(newText);
            } else if ("contacts".equals(focus)) {
                components.container.loadJavaScript("contactCreateView.onContactResult('" + taskHandler + "','" + newText + "','"
                        + editType + "')");
            } else if ("motor_violation".equals(focus)) {
                components.container.loadJavaScript("vehicleQueryView.onVehicleResult('" + taskHandler + "','" + newText + "','"
                        + editType + "')");
            } else if ("driver_point".equals(focus)) {
                components.container.loadJavaScript("driverPointQueryView.onEditResult('" + taskHandler + "','" + newText + "','"
                        + editType + "')");

            }
            // Reset even when focus matches no view.
            components.container.isAlertShowing = false;
        }

        /**
         * Backslash is replaced first so escapes added by the later replacements stay single.
         */
        private static String escapeJs(String value) {
            return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        }
    }
