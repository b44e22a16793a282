/*
 * When run, clears the home screen's exit-hint flag and logs that the toast is being dismissed.
 */
package unnamed;

import com.iflytek.viafly.Home;

public class ToastDismissTask implements Runnable
{

    final Home home;

    public ToastDismissTask(Home home)
    {
        this.home = home;
    }

    @Override
    public void run()
    {
        AppLogger.i("ViaFly_Home", "mToastHandler run, toast dismiss now");
        Home.setExitHintShown(home, false);
    }
}
