/*
 * Turns message code 1 into a call to vehicleQueryView.refreshViolationSearchShow in the owner's
 * web widget, using the string form of msg.obj as the argument. For example, a step of 5 yields
 * refreshViolationSearchShow(5). Other message codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

 class ViolationUiHandler extends Handler {
     final ViolationQueryHandler owner;

     ViolationUiHandler(ViolationQueryHandler owner) {
         this.owner = owner;
     }

     @Override
     public void handleMessage(Message msg) {
         switch (msg.what) {
             case 1:
                 this.owner.widgetContainer.loadJavaScript
                         ("vehicleQueryView.refreshViolationSearchShow(" + msg.obj + ")");
                 break;
             default:
                 break;
         }
     }
 }
