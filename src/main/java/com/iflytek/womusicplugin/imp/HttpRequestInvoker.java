/*
 * Hands a request to its own handler together with a freshly generated timestamp, optionally after
 * encrypting a POST body, and returns the handler so the caller can cancel it later.
 */
package com.iflytek.womusicplugin.imp;

import android.content.Context;

import com.iflytek.womusicplugin.inf.WoMusicPluginFactory;

public class HttpRequestInvoker {
	/**
	 * Any exception is only printed and yields null, and the listener is not notified here.
	 */
	public static BaseRequestHandler execute(BaseRequest requester,
			HttpRequestListener l) {
		BaseRequestHandler handler = null;
		try {
			String timeStamp = ProductClientKey.generateTime();
			handler = requester.getRequestHandler();
			handler.execute(requester, l, timeStamp);
		} catch (Exception e) {
			e.printStackTrace();
			handler = null;
		}
		return handler;
	}

	public static BaseRequestHandler execute(BaseRequest requester,
			HttpRequestListener l, String postData, Context c) {
		BaseRequestHandler handler = null;
		// A null body returns null without sending anything.
		if(postData!=null)
		{
		    WoMusicPluginFactory.log(postData);
		    try {
		        handler = requester.getRequestHandler();
		        
		        String timeStamp = ProductClientKey.generateTime();
		        byte[] clientKey = ProductClientKey.productClientKey(c,timeStamp);
		        
		        // The client key is derived from the same timestamp that is passed to the handler
		        // with the encrypted bytes.
		        byte[] source = postData.getBytes("utf-8");
		        byte[] result = DESEncrypter.desEncrypt(source, clientKey);
		        
		        handler.execute(requester, l, result,timeStamp);
		    } catch (Exception e) {
		        e.printStackTrace();
		        handler = null;
		    }
		}
		return handler;
	}

	/**
	 * h must not be null, and either execute method can return null.
	 */
	public static void cancel(BaseRequestHandler h) {
		h.cancel();
	}
}
