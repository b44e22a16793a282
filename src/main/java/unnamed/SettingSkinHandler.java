/*
 * Forwards skin operation results posted to this handler to the SettingSkinActivity it was built
 * with, through the static dispatchResult.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.viafly.settings.skin.SettingSkinActivity;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;

/**
 * 设置皮肤的消息管理
 */
public class SettingSkinHandler extends Handler{

    final SettingSkinActivity activity;
    
    /**
     * 皮肤设置的消息管理器
     *
     * @param activity  皮肤设置界面
     */
    public SettingSkinHandler(SettingSkinActivity activity){
        this.activity = activity;
    }
    
    /**
     * 将皮肤操作结果消息转交给皮肤设置界面
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg) {
        // Only what 0 is handled: arg1 is read as the task id, arg2 as the result code and obj as
        // an OperationInfo. Messages with any other what are dropped silently.
        switch(msg.what){
        case 0:
            int taskId = msg.arg1;
            int resultCode = msg.arg2;
            OperationInfo info = (OperationInfo) msg.obj;
            SettingSkinActivity.dispatchResult(activity, taskId, resultCode, info);
            break;
        }
    }
}
