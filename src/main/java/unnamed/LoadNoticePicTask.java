/*
 * Downloads the picture for each notice in turn and saves it under the notice picture directory.
 * Each file is named by msgId plus a suffix taken from the final URL. The local path is recorded
 * in the notice cache, and each result is reported to an optional callback. downloadData sets
 * redirectUrl, which loadNetPic then reads, so items must be handled one at a time on an instance.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.business.operation.entity.NoticeItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 加载通告图片工作任务类
 */
public class LoadNoticePicTask implements Runnable{
	
	private Context context;
	private NoticeItem[] noticeItems;
	private NoticePicCallback callback = null;
	
	/**
	 * Holds the final URL after redirects; it is read only after a non-empty download, which
	 * always follows a 200 response that set it.
	 */
	private String redirectUrl;
	
	public LoadNoticePicTask(Context context, NoticePicCallback picCallback, NoticeItem... noticeItems){
		super();
		this.context = context;
		this.callback = picCallback;
		this.noticeItems = noticeItems;
		
		// Null or empty items are rejected here, so run has at least one entry.
		if (this.noticeItems == null || this.noticeItems.length == 0) {
			throw new IllegalArgumentException();
		}
	}
	
	/**
	 * 加载网络图片
	 * @param skey 通告id
	 * @param url 网络图片获取链接
	 */
	private void loadNetPic(String skey, String url){
		AppLogger.logDebug("Push_LoadNoticePicTask", "loadNetPic() | noticeId="+skey+", url="+url);
		
		if (skey == null || skey.length() == 0) {
			AppLogger.logError("Push_LoadNoticePicTask", "------->> noticeId=null -> return");
			return;
		}
		
		// URLs starting with "file" are rejected along with blank ones, so only remote fetches go
		// ahead.
		if (url == null || url.trim().length() == 0 || url.startsWith("file")) {
			AppLogger.logError("Push_LoadNoticePicTask", "------->> url is illegal -> return");
			return;
		}
		
		try {
			byte[] data = downloadData(url);
			//将网络图片url转成本地地址，写入缓存中
			String localPicUrl = null;
			// Null or empty data leaves localPicUrl null and falls through to onError with code 0,
			// the same path as an exception.
			if (data != null && data.length > 0) {
				localPicUrl = PushUtil.saveByteToFiles(NoticeManager.getPicDir(context), skey+PushUtil.getSuffix(redirectUrl), data);
			}
			
			if (localPicUrl != null) {
				AppLogger.logDebug("Push_LoadNoticePicTask", "------->> load net pic success!");
				//磁盘缓存更新
				NoticeManager.updateNoticePicUrl(skey, localPicUrl);
				
				if (callback != null) {
					callback.onResult(skey, localPicUrl);
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppLogger.logError("Push_LoadNoticePicTask", "-------->> load net pic error!");
		
		if (callback != null) {
			callback.onError(skey, 0);
		}
	}
	
	/**
	 * 从网络获取图片数据
	 */
	private byte[] downloadData(String reqURL) throws IOException{
		byte[] data = null;
		AppLogger.logDebug("Push_LoadNoticePicTask", "getNetData() start...");
		long buildBeginTime = System.currentTimeMillis();
		reqURL = URLEncoder.encode(reqURL, "utf-8");
		reqURL = reqURL.replaceAll("\\+", "%20");
		reqURL = reqURL.replaceAll("%3A", ":");
		reqURL = reqURL.replaceAll("%2F", "/");
		reqURL = reqURL.replaceAll("%3F", "?");
		reqURL = reqURL.replaceAll("%3D", "=");
		reqURL = reqURL.replaceAll("%26", "&");
		reqURL = reqURL.replaceAll("%25", "%");
		URL url = new URL(reqURL);
		HttpURLConnection connection = (HttpURLConnection)url.openConnection();
		try {
			connection.setRequestMethod("GET");
			//设置一个读取超时时间
			connection.setReadTimeout(6000);
			// Any status other than 200 returns null without throwing.
			if (connection.getResponseCode() == 200) {
				//保存最终url，为写入文件名后缀提供依据
				redirectUrl = connection.getURL().toString();
				InputStream in = connection.getInputStream();
				try {
					data = PushUtil.readAllBytes(in);
				} finally {
					in.close();
				}
				long buildEndTime = System.currentTimeMillis();
				long buildTime = buildEndTime - buildBeginTime;
				AppLogger.logDebug("Push_LoadNoticePicTask", "getNetData() end" +" | use time="+buildTime+" | mRedirectUrl="+redirectUrl);
			}else{
				AppLogger.logDebug("Push_LoadNoticePicTask", "getNetData() error!");
			}
		} finally {
			// Disconnect runs on every path, including an exception from getResponseCode.
			connection.disconnect();
		}
		return data;
	}

	@Override
	public void run() {
		// Items are fetched one after another on the calling thread, so a slow picture delays the
		// rest.
		for(NoticeItem item : noticeItems){
			loadNetPic(item.getMsgId(), item.getPicUrl());
		}
	}
}
