/*
 * Shares a screenshot through the home screen's dialog mode context. The share text is read from
 * the setting stored under com.iflytek.viaflyIFLY_RECOMMAND_DESC, or is the bundled share_text
 * string when that setting is empty.
 */
package unnamed;

import com.iflytek.viafly.Home;
import com.iflytek.viafly.R;
import com.iflytek.yd.util.StringUtil;

public class ShareTextTask
    implements Runnable
{

    final Home home;

    public ShareTextTask(Home home)
    {
        this.home = home;
    }

    @Override
    public void run()
    {
        ShareAndStopReplayController shareandstopreplaycontroller = new ShareAndStopReplayController(Home.getDialogModeContext(home));
        String s = AppSettings.getInstance().getString("com.iflytek.viaflyIFLY_RECOMMAND_DESC");
        if(StringUtil.isEmpty(s))
            s = home.getString(R.string.share_text);
        shareandstopreplaycontroller.setShareText(s);
        shareandstopreplaycontroller.shareScreenshot();
    }
}
