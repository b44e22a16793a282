/*
 * Opens an installed map app for a map filter result, either as a location search through a geo:
 * view intent or as a route between the first two points through an explicit activity launch.
 * handleResult is the entry point; for routes it fills the client list, then opens the single
 * client directly, reuses a saved choice, or starts MapSelectDialog. After that dialog, openClient
 * launches the chosen position and may save it. getInstance must be called with a context before
 * handleResult, because every launch goes through the static appContext, which reset clears.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.iflytek.viafly.R;
import com.iflytek.viafly.filter.result.impl.MapFilterResult;
import com.iflytek.viafly.filter.result.impl.MapFilterResult.Point;
import com.iflytek.viafly.ui.model.activity.MapSelectDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制器类，查找地图客户端并打开，必要时弹出地图选择框
 */
public class MapClientController {

	private static MapClientController instance = null;
	
	/**
	 * Static and replaced by every getInstance call, so launches use the most recent caller's
	 * context.
	 */
	private static Context appContext = null;

	/**
	 * AppItem entries found for the latest route request, rebuilt on each request; getClientList
	 * hands out this same list.
	 */
	private ArrayList clients;
	
	/**
	 * Result of the last handleResult call; openClient reads its points.
	 */
	private MapFilterResult filterResult = null;
	
	
	/**
	 * Returns null without any lookup unless both the name and the package are given.
	 */
	private AppItem findClient(String client , String packageName){
		AppItem result = null;
		if (client != null && packageName != null) {
			result = AppManager.getInstance().findAppItem(client, packageName);
		}
		AppLogger.logDebug("Map_ClientController", "hasClient() | mapName="+client+",packageName="+packageName+" | result="+result);
		return result;
	}
	
	
	private List queryMatchingActivities(Intent intent) {
		List resolveInfo = null;

		// Flags 0 returns every activity matching the intent; callers use it to check that
		// something can handle the intent before launching.
		resolveInfo = appContext.getPackageManager().queryIntentActivities(intent, 0);

		AppLogger.logDebug("Map_ClientController", "hasMatchClient() | resolveInfo="+resolveInfo);
		return resolveInfo;
	}

	/**
	 * 单例
	 * 
	 * @param context
	 * @return
	 */
	public static MapClientController getInstance(Context context) {
		if (instance == null) {
			instance = new MapClientController(context);
		}
		appContext = context;
		return instance;
	}

	/**
	 * 私有构造函数，防止外部实例化
	 * 
	 * @param context
	 */
	private MapClientController(Context context) {
		
	}




	/**
	 * 打开客户端的搜索方式
	 */
	private boolean openPoiClient(String latitude, String longitude, String searchName) {
		
		AppLogger.logDebug("Map_ClientController", "openPoiClient() | latitude="+latitude+",longitude="+longitude+",searchAddr="+searchName);
		boolean startResult = false;

		// Both coordinates are required; callers in this class pass "0","0" and rely on the query
		// text.
		if (latitude == null || longitude == null) {
			return startResult;
		} 
		// Example: latitude "0", longitude "0", searchName "city park" gives
		// geo:0,0,?q=city%20park; with a null or empty name the query part is left off.
		String uriStr = "geo:" + latitude + "," + longitude;
		if (searchName != null && searchName.length() > 0) {
			uriStr += ",?q=" + Uri.encode(searchName);
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setData(Uri.parse(uriStr));

		List rses = queryMatchingActivities(intent);

		// Launching only when an activity resolves avoids ActivityNotFoundException; true is
		// returned only if startActivity did not throw.
		if (rses != null && rses.size() > 0) {
			try {
				appContext.startActivity(intent);
				startResult = true;
				AppLogger.logError("Map_ClientController", "-------->> launch other map app success");
			} catch (Exception ex) {
				AppLogger.logError("Map_ClientController", ex.getMessage());
			}
		} else {
			AppLogger.logError("Map_ClientController", "-------->> has no match map app!");
		}

		return startResult;
	}

	/**
	 * 打开客户端的导航方式
	 * 
	 * @param beginAddr
	 * @param endAddr
	 * @param packageName
	 * @param className
	 */
	private boolean openRouteClient(String beginAddr, String endAddr,String packageName,String className) {
		boolean startResult=false;
        // Both addresses are URI-encoded into the saddr and daddr parameters, so spaces and
        // non-ASCII names survive the parse below.
        String uriStr = "http://ditu.google.cn/maps?f=d&hl=zh-CN&source=s_d&saddr="+Uri.encode(beginAddr)+"&daddr="+Uri.encode(endAddr);
		// For the package named by R.string.map_gaode_package_name, the item's class is replaced
		// by the route activity resource; other packages use the class they were found with.
		if (packageName.equals(appContext.getResources().getString(R.string.map_gaode_package_name))){
			className=appContext.getResources().getString(R.string.map_gaode_route_activity);
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// setClassName makes the intent explicit, so only that package and class can receive it;
		// if it cannot be started, the exception is logged and false is returned.
		intent.setClassName(packageName, className);

		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setData(Uri.parse(uriStr));
		try {
			appContext.startActivity(intent);
			startResult = true;
		} catch (Exception ex) {
			AppLogger.logError("Map_ClientController", ex.getMessage());
		}
		AppLogger.logDebug("Map_ClientController", "openRouteClient() | "+startResult+" | sourceAddr="+beginAddr+",destAddr="+endAddr+",packageName="+packageName+",className="+className);
		return startResult;
	}


	/**
	 * 清空状态
	 */
	public void reset() {
		// After reset appContext is null, so getInstance must be called again before the next
		// handleResult.
		clients = null;
		appContext = null;
		filterResult = null;
	}

	/**
	 * 打开客户端选择框后进行相应操作
	 * @param position
	 * @param isSet
	 */
	public boolean openClient(int position,boolean isSet){
		boolean openResult = false;
		// Precondition: a "route" call to handleResult has filled clients and filterResult.
		// position must be within clients, or get() throws.
		if (clients==null || clients.size()<=0) {
			return openResult;
		}

		AppItem item = (AppItem) clients.get(position);

		// A route needs two points; with fewer, nothing is launched and the choice is not saved.
		List points = filterResult.getPointList();
		if (points != null && points.size() > 1) {
			openResult = openRouteClient(((Point) points.get(0)).name,
					((Point) points.get(1)).name, item.getPackageName(), item
							.getClassName());
		}
		// The choice is saved only after a successful launch with isSet. handleResult reuses it
		// whenever more than one client is found.
		if (openResult&&isSet) {
			//如果点了一次确认，就把选项保存到配置项中
			AppSettings settings = AppSettings.getInstance();
			settings.putInt("com.iflytek.viaflyMAP_SELECTE_APPITEM", position);
		}
		
		return openResult;
	}

	
	
	/**
	 * 处理客户端查找结果
	 * 
	 * @param action
	 * @param mapFilterResult
	 */
	public boolean handleResult(String action,MapFilterResult mapFilterResult) {

		boolean isSuccess = false;
		AppLogger.logDebug("Map_ClientController", "handleResult() | operation="+action+",result="+mapFilterResult);
		// Stored before the null check, so a null result also replaces what openClient would read.
		this.filterResult = mapFilterResult;
		if (filterResult == null) {
			return isSuccess;
		}

		List points = filterResult.getPointList();
		// With no points, the current address name is searched instead; false is returned if no
		// address or name is known.
		if (points == null || points.size() == 0) {
			//如果没有点，显示当前地址
			AppLogger.logDebug("Map_ClientController", "-------->> pointList's size = 0");
			
			Address address = LocationHelper.getInstance(appContext)
					.getCurrentAddress();
			if (address == null || address.getAddressName() == null) {
				return isSuccess;
			}
			isSuccess = openPoiClient("0",  "0", address.getAddressName());
			return isSuccess;
		}
		

		// locate searches for the first point's name; any action other than locate or route leaves
		// isSuccess false.
		if ("locate".equals(action)) {
			//查找动作
			isSuccess = openPoiClient("0", "0",((Point) points.get(0)).name);

		} else if ("route".equals(action)) {
			// 导航动作
			if (points.size() < 2) {
				return isSuccess;
			}

			// An existing list is cleared rather than replaced, so a list obtained earlier from
			// getClientList sees the new contents.
			if (clients == null) {
				clients = new ArrayList();
			} else {
				clients.clear();
			}

			final String beginAddr = ((Point) points.get(0)).name;
			final String endAddr = ((Point) points.get(1)).name;
			final Resources r = appContext.getResources();

			//依次比较各地图客户端，将存在的加到结果列表
			AppItem item = findClient(
					r.getString(R.string.map_google_app_name),
					r.getString(R.string.map_google_package_name));
			if (item != null) {
				AppItem newitem = null;
				try {
					// The name the select list shows is set on the clone, not on the item returned by
					// findClient.
					newitem = (AppItem) item.clone();
					newitem.setAppName("谷歌地图");
					clients.add(newitem);
				} catch (Exception ex) {
					AppLogger.logError("Map_ClientController", ex.getMessage());
				}
			}

			// With exactly one client, the saved index is reset to -1, so a later multi-client
			// case shows the picker again instead of reusing a stale position.
			if (clients.size() == 1) {

				//如果只有一个选择，清除保存的选项并直接打开这个选择
				AppSettings settings = AppSettings.getInstance();
				settings.putInt("com.iflytek.viaflyMAP_SELECTE_APPITEM", -1);
				isSuccess = openRouteClient(beginAddr, endAddr, ((AppItem) clients.get(0)).getPackageName(), ((AppItem) clients.get(0)).getClassName());
			} else if (clients.size() > 1) {
				
				//先判断历史选择，如果已经有了就直接打开上次选择过的,选项客户端卸载了就重新弹选择框
				AppSettings settings = AppSettings.getInstance();
				// The saved index is used only if it still fits the current list; for example, a
				// saved 2 with two clients falls back to the picker.
				int set = settings.getIntOrDefault("com.iflytek.viaflyMAP_SELECTE_APPITEM", -1);
				if (set >= 0 && set < clients.size()) {
					isSuccess = openRouteClient(beginAddr, endAddr, ((AppItem) clients.get(set)).getPackageName(), ((AppItem) clients.get(set)).getClassName());
				} else {
					// 有多个，通过弹出框让用户选择一个打开
					Intent intent= new Intent(appContext,MapSelectDialog.class);
					appContext.startActivity(intent);
					// true here means the picker was started, not that a route opened; the launch
					// happens later through openClient.
					isSuccess = true;
					
				}
			}
		}
		return isSuccess;
	}
	
	/**
	 * Returns the live list, which is null before the first route request or after reset.
	 */
	public ArrayList getClientList(){
		return clients;
	}
}
