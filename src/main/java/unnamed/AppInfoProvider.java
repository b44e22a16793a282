/*
 * Supplies app-level strings to callers: app name, package name, channel, server-assigned user id,
 * language, and a setting looked up by key.
 */
package unnamed;

public interface  AppInfoProvider
{
    public String getAppName();
    
    public String getPackageName();
    
    // 获取渠道号（下载渠道）
    public String getChannel();
    
    // 获取服务端分配的用户信息
    public String getUserId();
    
    // 获取语种
    public String getLanguage();
    
    // 根据传入的KEY获取用户配置
    public String getSetting(String key);
}
