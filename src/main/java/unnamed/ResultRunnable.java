/*
 * Delivers a wrapped query result once it runs on the dialog's normal handler. The result goes to
 * the owner's MotorViolationResultHandler when one was given, and otherwise LauncherManager
 * dispatches it to the dialog-mode handler.
 */
package unnamed;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.handle.entities.HandlerType;

class ResultRunnable implements Runnable {
    final ViolationQueryHandler owner;
    final ViaAsrResult result;

    ResultRunnable(ViolationQueryHandler owner, ViaAsrResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        if (this.owner.resultHandler != null) {
            this.owner.resultHandler.handle(this.owner.handlerContext, this.result);
        } else {
            LauncherManager.dispatchHandler(this.owner.handlerContext, HandlerType.dialogMode,
                    this.result);
        }
    }
}
