/*
 * Deferred display step posted by showComponentDelayed. For views whose handler pairing asks for a
 * progress bar, it starts or hides the share-and-replay progress, depending on the speech dialog
 * mode setting and the cancel reason. It then adds the component, unless it is a call view of a
 * cancelled telephone handler.
 */
package unnamed;

import com.iflytek.viafly.dialogmode.ui.telephone.WidgetCallView;
import com.iflytek.viafly.handle.impl.telephone.TelephoneResultHandler;
import com.iflytek.viafly.interfaces.DisplayComponent;

final class ShowComponentTask implements Runnable {
    final private DisplayComponent component;
    final ResultDisplayController owner;

    public ShowComponentTask(final ResultDisplayController context,DisplayComponent component) {
        this.owner=context;
        this.component = component;
    }

    @Override
    public void run() {
        if (owner.shouldShowProgressBar(component)){
        	ShareAndStopReplayController shareAndPlayHandler = owner.resultHandler.getShareAndPlayHandler();
				if(shareAndPlayHandler!=null){
						// Progress starts only when dialog mode is on and there is no cancel
						// reason; in every other case the indicator is hidden.
						if(AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_SPEECH_DIALOG_MODE")
								&& owner.resultHandler.getCancelReason()==null){
									shareAndPlayHandler.onPlayBegin();
						}else{
										shareAndPlayHandler.hideProgress();
						}
				}
        }
        // A call view is not shown once the telephone handler has been cancelled.
        if (component instanceof WidgetCallView
        		&& owner.resultHandler instanceof TelephoneResultHandler 
        		&& owner.resultHandler.getCancelReason()!=null) {
        }else{
        	owner.addComponent(component);
        }
    }
}
