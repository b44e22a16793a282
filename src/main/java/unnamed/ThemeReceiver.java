/*
 * Listens for two broadcast actions and updates the skin settings screen it was built with. The
 * install-complete action refreshes the skin list adapter, and the theme-changed action reloads
 * the skin.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.settings.skin.SettingSkinActivity;

/**
 * 皮肤安装与切换的广播接收器
 */
public class ThemeReceiver extends BroadcastReceiver {
    
    // 皮肤设置页面
    final SettingSkinActivity activity;
    
    /**
     * 创建皮肤接受器
     * @param activity 皮肤设置页面
     */
    public ThemeReceiver(SettingSkinActivity activity){
        this.activity = activity;
    }

    /**
     * 接收皮肤安装完成和皮肤变更的广播。
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // 是否是安装完成的接受消息
        if("com.iflytek.viafly.ACTION_THEME_INSTALL_COMPLETE".equals(intent.getAction())){
            // Reached only for the install-complete action; because equals is called on the
            // literal, an intent with a null action falls through both checks without throwing.
            SettingSkinActivity.getSkinAdapter(activity).refresh();
        }
        
        // 皮肤已变更，重新加载皮肤
        if("com.iflytek.viafly.theme_has_changed".equals(intent.getAction())){
            // The two actions are tested separately, and an intent with any other action does
            // nothing.
            SettingSkinActivity.reloadSkin(activity);
        }
    }

}
