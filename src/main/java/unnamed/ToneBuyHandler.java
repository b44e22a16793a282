/*
 * Runs ToneBuyActivity's UI updates for purchase outcomes posted by ToneBuyCallbackImpl or by the
 * activity. Most cases switch the activity to its confirm or purchased state through its static
 * helpers. They then toast the info text that ToneInfoResultFilter last stored in MusicManager's
 * order result, so the reply must be parsed before the message is sent. The no-argument Handler
 * constructor binds this handler to the looper of the thread that creates it. Message codes not
 * listed are ignored.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.chinamobile.music.ToneBuyActivity;
import com.iflytek.viafly.chinamobile.music.ToneBuyDialog;

/**
 * 消息处理
 * 
 */
public class ToneBuyHandler extends Handler
{
    final ToneBuyActivity owner;

    /**
     * <br>
     * [功能简述]构造函数.
     * @param tonebuyactivity owner
     */
    public ToneBuyHandler(ToneBuyActivity tonebuyactivity)
    {
        owner = tonebuyactivity;
    }

    @Override
    public void handleMessage(Message message)
    {
        // 0 and 3 show the purchased state, 1 opens the dialog, 2, 4 and 5 toast the order info, 6
        // toasts a fixed error text, 7 cancels, and 8 marks the order done and closes the
        // activity.
        switch (message.what)
        {
            case 1:
            {
                AppLogger.logDebug("Via_ToneBuyActivity", "handle || not tone user");
                ToneBuyActivity.showConfirmFor(owner);
                Intent intent = new Intent();
                intent.setClass(owner, ToneBuyDialog.class);
                AppLogger.logDebug("Via_ToneBuyActivity", "open tone open dialog");
                // The dialog's answer comes back to the activity's onActivityResult with request
                // code 0.
                owner.startActivityForResult(intent, 0);
            }
                break;
                
            case 2:
            {
                AppLogger.logDebug("Via_ToneBuyActivity", "handle || buy fail");
                ToneBuyActivity.showConfirmFor(owner);
                String msg = MusicManager.getOrderResult().getInfo();
                Toast.makeText(owner, msg, Toast.LENGTH_SHORT).show();
            }
                break;
                
            case 3:
            {
                AppLogger.logDebug("Via_ToneBuyActivity", "handle || open success");
                ToneBuyActivity.showPurchasedFor(owner);
                String msg = MusicManager.getOrderResult().getInfo();
                Toast.makeText(owner, msg, Toast.LENGTH_SHORT).show();
            }
                break;
                
            case 4:
            {
                 ToneBuyActivity.showConfirmFor(owner);
                AppLogger.logDebug("Via_ToneBuyActivity", "handle || open success, but buy fail");
                String msg = MusicManager.getOrderResult().getInfo();
                Toast.makeText(owner, msg, Toast.LENGTH_SHORT).show();
            }
                break;
                
            case 5:
            {
                AppLogger.logDebug("Via_ToneBuyActivity", "handle || open fail");
                ToneBuyActivity.showConfirmFor(owner);
                String msg = MusicManager.getOrderResult().getInfo();
                Toast.makeText(owner, msg, Toast.LENGTH_SHORT).show();
            }
                break;
                
            case 6:
            {
                AppLogger.logDebug("Via_ToneBuyActivity", "handle || time out");
                ToneBuyActivity.showConfirmFor(owner);
                // The order result is not read here, because this path has no parsed reply.
                String msg = owner.getString(R.string.music_get_more_error);
                Toast.makeText(owner, msg, Toast.LENGTH_SHORT).show();
            }
                break;

            case 7:
            {
                AppLogger.logDebug("Via_ToneBuyActivity", "handle || cancle request");
                // Clears the flag before cancelling the pending purchase request, then restores
                // the confirm state.
                ToneBuyActivity.setPurchased(owner, false);
                ToneBuyActivity.getBuyRequester(owner).cancel();
                ToneBuyActivity.showConfirmFor(owner);
            }
                break;
                
            case 0:
            {
                AppLogger.logDebug("Via_ToneBuyActivity", "handle || buy success");
                ToneBuyActivity.showPurchasedFor(owner);
                String msg = MusicManager.getOrderResult().getInfo();
                Toast.makeText(owner, msg, Toast.LENGTH_SHORT).show();
            }
                break;

            case 8:
                AppLogger.logDebug("Via_ToneBuyActivity", "handle || CMCC_DEMO");
                // Unlike the other cases, this one closes the activity after disabling the confirm
                // area and showing fixed texts.
                ToneBuyActivity.getConfirmLayout(owner).setClickable(false);
                ToneBuyActivity.getConfirmTextView(owner).setText("已订购");
                Toast.makeText(owner, "订购成功", Toast.LENGTH_SHORT).show();
                owner.finish();
                
                break;
        }
    }
}
