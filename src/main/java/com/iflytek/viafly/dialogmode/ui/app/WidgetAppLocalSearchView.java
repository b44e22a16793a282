/*
 * Displayable card listing installed apps that match a spoken name. searchApp clears and refills
 * one shared list under its lock, and toJSONObject turns each item into a name plus a saved icon
 * file path for the page. getComponents returns the action handler that reads that same list, and
 * it is created only for an MMP container. The no-argument constructor leaves the context and
 * components null.
 */
package com.iflytek.viafly.dialogmode.ui.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerInterface;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.interfaces.DisplayComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AndroidUtils;
import unnamed.AppItem;
import unnamed.AppLogger;
import unnamed.AppManager;

public class WidgetAppLocalSearchView implements DisplayComponent {
	/**
	 * logger info
	 */
	private static final String TAG = WidgetAppLocalSearchView.class
			.getSimpleName();

	/**
	 * This list object is never replaced, only cleared and refilled, so the components built on it
	 * keep seeing current items.
	 */
	private List mListAppItems;
	private Context mContext;
	private AppLocalSearchMmpComponents mComponets;

	public WidgetAppLocalSearchView() {
		super();
		mListAppItems = new ArrayList();
	}
	
	public WidgetAppLocalSearchView(Context context, DialogModeHandlerContext handlerContext,
			WidgetContainerInterface widgetInterface) {
		super();
		mListAppItems = new ArrayList();
		mContext = context;
		if (widgetInterface instanceof WidgetContainerForMMP) {
			mComponets = new AppLocalSearchMmpComponents(mListAppItems,
					handlerContext, context);
		}
	}

	/**
	 * The list is cleared before searching, so a search with no matches returns false and leaves
	 * no stale items behind.
	 */
	public boolean searchApp(String appName) {
		boolean result = true;
		java.util.ArrayList list;		

		synchronized (mListAppItems) {
			mListAppItems.clear();
			AppLogger.logVerbose(TAG, "searchApp appName:" + appName);	
			
			list = AppManager.getInstance().searchApps(appName);
			if (list == null || list.size() == 0) {
				result = false;
			} else {
				for (Iterator iter = list.iterator(); iter.hasNext();) {
					AppItem appItem = (AppItem) iter.next();
					mListAppItems.add(appItem);				
				}
				
				AppLogger.logVerbose(TAG, "searchApp list size:" + mListAppItems.size());	
			}
		}		
		
		return result;
	}

	public List getListItems() {
		return mListAppItems;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject();
			JSONArray appListArr = new JSONArray();
			// Walks the list without taking its lock, unlike searchApp and the components.
			Iterator<AppItem> appIterator = mListAppItems.iterator();
			while (appIterator.hasNext()) {
				JSONObject appObj = new JSONObject();
				AppItem item = appIterator.next();
				appObj.put("appName", item.getAppName());
				Drawable icon = item.getIcon();
				// A missing icon is loaded from the package manager through an explicit component
				// intent and cached on the item. A lookup failure lands in the catch and the whole
				// result becomes null.
				if (icon == null) {
					Intent appIntent = new Intent();
					appIntent.setClassName(item.getPackageName(),
							item.getClassName());
					icon = mContext.getPackageManager().getActivityIcon(
							appIntent);
					item.setIcon(icon);
				}

				// Each icon is written to a file named after the app, such as "Maps.png", and the
				// returned path is sent as appIcon.
				String appIconPath = AndroidUtils.saveDrawableToFile(mContext,
						item.getAppName() + ".png", item.getIcon(), false);
				appObj.put("appIcon", appIconPath);
				appListArr.put(appObj);
			}
			jsonObj.put("appList", appListArr);
			jsonObj.put("taskHandler", this.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObj = null;
		} catch (Exception e) {
			e.printStackTrace();
			jsonObj = null;
		}
		return jsonObj;
	}

	@Override
	public boolean canDelete() {
		// This card may be removed, unlike WidgetViaFlyAnswerView.
		return true;
	}

	@Override
	public Components getComponents() {
		return mComponets;
	}
}
