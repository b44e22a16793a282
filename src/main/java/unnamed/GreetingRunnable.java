/*
 * Speaks the welcome tip after GreetingReceiver posts it. It runs only if Home has a dialog
 * context, the speech view is idle and Home is active, and these are checked at run time because
 * the post may be delayed.
 */
package unnamed;

import com.iflytek.viafly.Home;
import com.iflytek.viafly.R;

class GreetingRunnable implements Runnable{

    final GreetingReceiver receiver;

    GreetingRunnable(GreetingReceiver receiver) {
    this.receiver = receiver;
    }

    @Override
    public void run(){
        if (Home.getDialogModeContext(receiver.home) != null
                    && Home.getSpeechView(receiver.home).getState() == SpeakBtnState.idle
                    && Home.isActiveFor(receiver.home))
            {
                WelcomeController wc = WelcomeControllerFactory.createController(receiver.home);
                String welcomeStr = wc.getWelcomeText();

                // The welcome text must be non-null and the controller must report it as spoken.
                // The spoken tip comes from the greet_welcome resource, and welcomeStr is only
                // logged.
                if(wc.isWelcomeSpoken() && welcomeStr != null)
                {
                    AppLogger.d("ViaFly_Home","GreetingDownReceiver------------------------------>>welcomeStr = " + welcomeStr);
                    String operName = receiver.home.getResources().getString(R.string.greet_welcome);
                    Home.getDialogModeContext(receiver.home).handleWelcomTip(operName,false);
                }
            }
    }
  }
