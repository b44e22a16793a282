package unnamed;

import com.iflytek.viafly.chinamobile.music.MusicDownLoadInfo;

/**
 * @ClassName: MusicDownLoadCallback
 */
public interface MusicDownLoadCallback {
    /**
     * 请求成功后的回调函数
     */
    public void onResult(MusicDownLoadInfo result,int businessType);

    /**
     * 请求失败后的回调函数
     * 
     * @param resultCode 请求结果的状态码
     */
    public void onError(String resultCode, int businessType);
}
