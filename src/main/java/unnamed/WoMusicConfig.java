/*
 * Supplies the settings a WO+ music service client needs, drawn from three sources. At
 * construction it reads platform values from the viafly_woconfig XML resource: app id, protocol
 * version, down-from, encryption key, auth URL and device model. It then loads the saved private
 * URL, public URL and user id from AppSettings. Device identity, APN, user agent, proxy and token
 * are read live from AppEnvironment and CmccAuthManager on each call. saveSysSetting replaces and
 * persists the stored trio, and getBaseUrl picks the private or public URL by the current APN.
 */
package unnamed;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.iflytek.viafly.R;
import com.iflytek.viafly.ViaFlyApp;
import com.iflytek.yd.util.log.Logging;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WoMusicConfig implements ServiceConfig{
    /** VIA APP 接口*/
    private AppEnvironment appSession;
    private boolean disabled = false;
    /** WO+平台ID*/
    private String appId = "";
    /** WO+平台所用接口版本号*/
    private String protocolVersion = "";
    /** WO+平台数据交互加密密钥*/
    private String encryptionKey = "";
    /** WO+平台 DownFrom 参数*/
    private String downFrom = "";
    /** 终端认证URL*/
    private String cmccUrl = "";
    /** 终端认证设备型号*/
    private String cmccKey = "";
    /** WAP上网接口URL*/
    private String privateUrl = "";
    /** WAP以外上网接口URL*/
    private String publicUrl = "";
    /** WO+平台用户UID*/
    private String musicUid = "";

    public WoMusicConfig( Context context ) {
        appSession = AppEnvironment.getInstance(context);
        // Parsing and loading run before the log line, so the logged toString reflects the loaded
        // values.
        parseWoConfig(context);
        loadSavedUrls();
        Logging.d("WoMusicConfig", this.toString());
    }

    private void parseWoConfig(Context context){
        XmlResourceParser xmlParser = context.getResources().getXml(R.xml.viafly_woconfig);
        // nowTag remembers the last recognised start tag so the next TEXT event knows which field
        // to fill. END_TAG clears it, so text after a closing tag is ignored.
        String nowTag = "";
        try {
            int eventType = xmlParser.getEventType();
            while(eventType!=XmlPullParser.END_DOCUMENT){
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = xmlParser.getName();
                    // Tag names match case-insensitively, so <AppId> counts as appid. An
                    // unrecognised start tag leaves the previous nowTag in place.
                    if("appid".equalsIgnoreCase(tagName)){
                        nowTag = "appid";
                    }else if("protocolver".equalsIgnoreCase(tagName)){
                        nowTag = "protocolver";
                    }else if("downfrom".equalsIgnoreCase(tagName)){
                        nowTag = "downfrom";
                    }else if("encryptionkey".equalsIgnoreCase(tagName)){
                        nowTag = "encryptionkey";
                    }else if("cmcc_url".equalsIgnoreCase(tagName)){
                        nowTag = "cmcc_url";
                    }else if("cmcc_key".equalsIgnoreCase(tagName)){
                        nowTag = "cmcc_key";
                    }
                }else if (eventType == XmlPullParser.END_TAG) {
                    nowTag = "";
                }else if (eventType == XmlPullParser.TEXT) {
                    // Each TEXT event replaces the field, so if an element's text arrives in
                    // several events the last one wins.
                    if ("appid".equals(nowTag)) {
                        appId = xmlParser.getText();
                    }else if ("protocolver".equals(nowTag)) {
                        protocolVersion = xmlParser.getText();
                    }else if ("downfrom".equals(nowTag)) {
                        downFrom = xmlParser.getText();
                    }else if ("encryptionkey".equals(nowTag)) {
                        this.encryptionKey = xmlParser.getText();
                    }else if ("cmcc_url".equals(nowTag)) {
                        cmccUrl = xmlParser.getText();
                    }else if ("cmcc_key".equals(nowTag)) {
                        cmccKey = xmlParser.getText();
                    }
                }
                eventType = xmlParser.next();
            }
        } catch (XmlPullParserException e) {
            Logging.e("WoMusicConfig", "", e);
        } catch (IOException e) {
            Logging.e("WoMusicConfig", "", e);
        } finally {
            // The resource parser is closed in every case, including after an error.
            xmlParser.close();
        }
    }
    private boolean isWapApn(){
        // Any APN whose name contains "wap" in any letter case counts as WAP. For example, "CMWAP"
        // gives true and "cmnet" gives false.
        String apn = getApn();
        return (apn!=null && apn.toLowerCase().indexOf("wap")>=0);
    }
    /**
     * 获取保存的URL及UID
     */
    private void loadSavedUrls() {
        // The keys match those written in saveSysSetting. Whatever AppSettings returns here
        // replaces the empty-string defaults, including for keys never saved.
        privateUrl = AppSettings.getInstance().getString("com.iflytek.viaflywomusicplugin.private_url");
        publicUrl = AppSettings.getInstance().getString("com.iflytek.viaflywomusicplugin.public_url");
        musicUid = AppSettings.getInstance().getString("com.iflytek.viaflywomusicplugin.uid");
    }
    @Override
    public String getImei(){
        return appSession.getAppConfig().getIMEI();
    }

    @Override
    public void setAuthUrl(String cmccUrl) {
        // Only updates memory; unlike saveSysSetting it does not persist, so a new instance reads
        // the XML value again.
        this.cmccUrl = cmccUrl;
        Logging.d("WoMusicConfig", "setCmccURL URL=" + cmccUrl);
    }
    
    @Override
    public void saveSysSetting(String privateUrl, String publicUrl, String musicUid) {
        // Updates memory, then persists under the keys loadSavedUrls reads, so later instances
        // start with these values.
        this.privateUrl = privateUrl;
        this.publicUrl = publicUrl;
        this.musicUid = musicUid;
        
        AppSettings.getInstance().putString("com.iflytek.viaflywomusicplugin.private_url", this.privateUrl);
        AppSettings.getInstance().putString("com.iflytek.viaflywomusicplugin.public_url", this.publicUrl);
        AppSettings.getInstance().putString("com.iflytek.viaflywomusicplugin.uid", this.musicUid);
        Logging.d("WoMusicConfig", "saveResultParam priUrl=" + privateUrl + " pubUrl=" + publicUrl + " musicUID=" + musicUid);
    }
    @Override
    public String getImsi(){
        return appSession.getAppConfig().getIMSI();
    }
    @Override
    public String getVersionName(){
        return appSession.getVersionName();
    }
    @Override
    public String getApn(){
        return appSession.getAppConfig().getApnType().toString();
    }
    @Override
    public boolean useHttpRequests(){
        return !disabled;
    }
    @Override
    public String getDeviceModel(){
        // The device model reported here is the cmcc_key value from the XML config.
        return cmccKey;
    }
    @Override
    public String getDownFrom(){
        return downFrom;
    }
    @Override
    public String getProtocolVersion(){
        return protocolVersion;
    }
    @Override
    public String getTokenId(){
        // Returns "" instead of null when the manager is absent or has no token.
        String cmcc = "";
        if (null != CmccAuthManager.getInstance(ViaFlyApp.getInstance())) {
            cmcc = CmccAuthManager.getInstance(ViaFlyApp.getInstance()).getTokenId();
            if (cmcc == null) {
                cmcc = "";
            }
        }
        
        return cmcc;
    }
    @Override
    public String getUserAgent(){
        return appSession.getAppConfig().getUserAgent();
    }
    @Override
    public HttpHost getProxyHost(){
        return appSession.getHttpHost();
    }
    @Override
    public UsernamePasswordCredentials getProxyCredentials(){
        return appSession.getUserPasswordCred();
    }
    @Override
    public String getBaseUrl(){
        // Chosen on each call from the current APN, so a network switch changes the URL without
        // reloading settings.
        return isWapApn()?privateUrl:publicUrl;
    }
    @Override
    public String getAuthUrl(){
        return cmccUrl;
    }
    @Override
    public String getUid(){
        return musicUid;
    }
    @Override
    public String getAppId(){
        return appId;
    }
    @Override
    public String getAid() {
        return appSession.getAppConfig().getAid();
    }

    @Override
    public String getDesKey() {
        return encryptionKey;
    }
    
    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("WO_APPID=").append(appId);
        sb.append(" PROT_VER=").append(protocolVersion);
        // 密钥不输出明文
        sb.append(" WO_KEY=").append(encryptionKey != null && encryptionKey.length() > 0 ? "***" : encryptionKey).append("\n");
        sb.append("WO_DOWN=").append(downFrom);
        sb.append(" CM_URL=").append(cmccUrl);
        sb.append(" CM_KEY=").append(cmccKey).append("\n PRI_URL=");
        sb.append(privateUrl);
        sb.append(" PUB_URL=").append(publicUrl);
        sb.append(" UID=").append(musicUid);
        return sb.toString();
    }
}
