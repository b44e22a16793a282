package unnamed;

import com.iflytek.viafly.restaurant.entities.RestaurantFilterResult;

/**
 * onSuccess may receive null when the server answered with a non-special failure.
 */
public interface RestaurantRequestCallback{
	/**
	 * 接口调用失败回调方法
	 * @param errorcode  错误码
	 */
	public void onError(int errorcode);
	
	/**
	 * 接口调用成功回调方法
	 * @param filteredObject 过滤后的返回对象
	 */
	public void onSuccess(RestaurantFilterResult filteredObject );
}
