/*
 * Maps tone purchase outcomes to message codes on ToneBuyActivity's handler, which does the UI
 * work. Each call first clears the activity's purchased flag, whatever the outcome.
 */
package unnamed;

import com.iflytek.viafly.chinamobile.music.ToneBuyActivity;

/**
 * 扩展接口实现
 * 
 */
public class ToneBuyCallbackImpl implements ToneBuyCallback
{
    final ToneBuyActivity owner;

    /**
     * <br>[功能简述]构造函数.
     * @param toneyuyactivity owner
     */
    public ToneBuyCallbackImpl(ToneBuyActivity toneyuyactivity)
    {
        owner = toneyuyactivity;
    }

    @Override
    public void onResult2(OperationResult result, int operationType)
    {
        AppLogger.logDebug("Via_ToneBuyActivity", "onResult()");
        ToneBuyActivity.setPurchased(owner, false);
        // A result that is null, or that has any type other than 5 or 6, posts nothing.
        if (result != null && operationType == 5)
        {
            ToneBuyActivity.getHandler(owner).sendEmptyMessage(0);
        }
        else if (result != null && operationType == 6)
        {
            ToneBuyActivity.getHandler(owner).sendEmptyMessage(3);
        }
    }

    @Override
    public void onError2(String errorCode, int operationType)
    {
        AppLogger.logDebug("Via_ToneBuyActivity", "onError()errorCode = " + errorCode);
        // Any code whose length is not eight, such as "-1" built from a numeric error code, posts
        // 6; eight-character codes are sorted by operation type, and a type other than 5 or 6
        // posts nothing.
        ToneBuyActivity.setPurchased(owner, false);
        // 网络超时
        if (errorCode.length() != 8)
        {
            ToneBuyActivity.getHandler(owner).sendEmptyMessage(6);
        }
        else if (operationType == 5)
        {
            // For type 5 only "10301001" posts 1, which makes the handler open the dialog; any
            // other code posts 2.
            if (errorCode.equals("10301001"))
            {
                ToneBuyActivity.getHandler(owner).sendEmptyMessage(1);
            }
            else
            {
                ToneBuyActivity.getHandler(owner).sendEmptyMessage(2);
            }
        }
        else if (operationType == 6)
        {
            // For type 6, "20000002" posts 4 and any other code posts 5.
            if (errorCode.equals("20000002"))
            {
                ToneBuyActivity.getHandler(owner).sendEmptyMessage(4);
            }
            else
            {
                ToneBuyActivity.getHandler(owner).sendEmptyMessage(5);
            }
        }

    }
}
