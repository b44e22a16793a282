package com.iflytek.viafly.dialogmode.ui.container;

import android.content.DialogInterface;

import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.IntentType;

import unnamed.DialogClickListener;

    /**
     * Confirm button of the "editQuestion" dialog. It updates the page first, then sends the
     * edited text as a "modify" request.
     */
    class WidgetContainerForMMP$WidgetMMPContainerComponents$2 implements DialogClickListener {

        final WidgetContainerForMMP$WidgetMMPContainerComponents components;
        final String domId;

        WidgetContainerForMMP$WidgetMMPContainerComponents$2(WidgetContainerForMMP$WidgetMMPContainerComponents components,
                String domId) {
            this.components = components;
            this.domId = domId;
        }

        @Override
        public void onClick(DialogInterface dialog, CharSequence text) {
            components.container.loadJavaScript("questionEdit.deleteDomAfterEdit()");
            String newText = text.toString();
            // Escape for use inside a single-quoted JavaScript string literal
            String escapedText = newText.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n")
                    .replace("\r", "\\r");
            components.container.loadJavaScript("questionEdit.editResult('" + escapeJs(domId) + "','" + escapedText + "')");
            // The blackboard is cleared only for SMS-content intents, before the new request is
            // sent.
            if (IntentType.sms_content == HandleBlackboard.getIntentType()) {
                HandleBlackboard.clear();
            }
            components.container.handlerContext.getSpeechHandler().sendTextRequest(null, newText, "modify");
            components.container.isAlertShowing = false;
        }

        /**
         * Backslashes are escaped first. Otherwise the backslash added before a quote would be
         * doubled again: a'b must become a\'b, not a\\'b.
         */
        private static String escapeJs(String value) {
            return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        }
    }
