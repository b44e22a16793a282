package com.iflytek.yd.business.operation.factory;

import com.iflytek.yd.business.operation.entity.AppConfig;
import com.iflytek.yd.business.operation.impl.OperationManagerImpl;
import com.iflytek.yd.business.operation.interfaces.OperationManager;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.http.interfaces.HttpContext;

/**
 * Makes the OperationManager that talks to the server at url on behalf of the given client
 * identity; results go to listener.
 */
public class OperationManagerFactory {

	private OperationManagerFactory() {
	}

	public static OperationManager newInstance(OnOperationResultListener listener, HttpContext httpContext,
			AppConfig appConfig, String url) {
		return new OperationManagerImpl(listener, httpContext, appConfig, url);
	}
}
