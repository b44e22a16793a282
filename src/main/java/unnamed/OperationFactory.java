package unnamed;

import android.content.Context;

/**
 * 服务工厂，根据配置是否使用http请求来选择具体的实现
 *
 */
public class OperationFactory {
	/**
	 * Picks the implementation from config.useHttpRequests() and builds a new instance on each
	 * call.
	 */
	public static MusicOperation create(Context context, ServiceConfig config) {
		return config.useHttpRequests()?new HttpMusicOperation(context, config):new CmMusicOperation(context, config);
	}
}
