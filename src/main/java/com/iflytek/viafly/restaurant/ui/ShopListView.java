/*
 * Shows a pageable list of shops inside a linear layout, with one footer view that either asks for
 * the next page or links to an alternative web page. setShopList replaces the whole list with a
 * first result, and updateShopList appends a later page; both go through updateData, which adds to
 * the shop, data-source and city lists and overwrites the paging counters and request keys. When
 * the footer enters its "more" state, or retry is called, the next page number and the stored keys
 * go to the ShopSelectListener. The footer then shows loading, and updateShopList accepts an
 * answer only while that state lasts. Both list setters hold the same lock while they rewrite the
 * shared lists and the footer.
 */
package com.iflytek.viafly.restaurant.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.iflytek.viafly.R;
import com.iflytek.viafly.restaurant.entities.AlternativeSource;
import com.iflytek.viafly.restaurant.entities.CityItem;
import com.iflytek.viafly.restaurant.entities.DataSourceItem;
import com.iflytek.viafly.restaurant.entities.ShopItem;
import com.iflytek.viafly.restaurant.entities.ShoplistResult;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.customView.XListView;
import com.iflytek.viafly.skin.customView.XTextView;
import com.iflytek.viafly.surf_internet.entites.BrowserCallParam;
import com.iflytek.viafly.surf_internet.ui.BrowserActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.MoreState;
import unnamed.MoreViewListener;
import unnamed.ResultType;
import unnamed.ShopListAdapter;
import unnamed.ShopSelectListener;

/**
 * Acts as its own scroll, item-click and footer listener, so every list event is handled against
 * this view's own paging state.
 */
public class ShopListView extends LinearLayout implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, MoreViewListener
{
	private View rootView;
	private Context context;
	
	private XListView listView;
	private XTextView emptyText;
	/**
	 * One footer serves both the next-page button and the alternative link; its loading state is
	 * what tells updateShopList that a page request is pending.
	 */
	private RestaurantMoreView moreView;
	private ShopSelectListener listener;
	
	private ShopListAdapter adapter;
	
	/**
	 * The link offered in the footer once paging ends; it counts only when its URL is non-empty
	 * (see hasAlternativeSource).
	 */
	private AlternativeSource alternativeSource;
	private List<DataSourceItem> dataSourceItems = new ArrayList<DataSourceItem>();
	private List<CityItem> cities = new ArrayList<CityItem>();
	private List<ShopItem> shops = new ArrayList<ShopItem>();
	
	/**
	 * Keys taken from the latest result and sent back unchanged with each next-page request.
	 */
	private String dataSourceKey;
	private String cityKey;
	private String pageToken;
	/**
	 * A next page exists only while 0 < pageIndex < totalPage: page 1 of 3 shows the more footer,
	 * page 3 of 3 does not.
	 */
	private int totalPage;
	private int pageIndex;
	private int visibleCount;
	private int firstVisibleIndex = 0;
	
	/**
	 * Serializes setShopList and updateShopList so that a page append never interleaves with a
	 * full reset.
	 */
	private Object lock = new Object();
	
	public ShopListView(Context c)
	{
		super(c);
		context = c;
		
		setView();
	}
	
	/**
	 * Appends the result's brands to shops, and its shops and filters to dataSourceItems and
	 * cities, so after several pages these lists hold every page; the counters and keys are
	 * overwritten with the newest values. A null result changes nothing.
	 */
	private void updateData(ShoplistResult result)
	{
		AppLogger.logDebug("Restaurant_ShopListView", "updateData() start...");
		if (result != null)
		{
			if (shops == null)
			{
				shops = new ArrayList<ShopItem>();
			}
			
			shops.addAll(result.getBrands());
			pageIndex = result.getPageCount();
			totalPage = result.getTotal();
			dataSourceItems.addAll(result.getShops());
			cities.addAll(result.getFilters());
			dataSourceKey = result.getTitle();
			cityKey = result.getSubtitle();
			pageToken = result.getKeyword();
			
			if (alternativeSource == null)
			{
				// Only the first result that carries recommendations sets this; clearData does
				// not reset it, so it survives later lists.
				alternativeSource = (result.getRecommendations() != null
					&& !result.getRecommendations().isEmpty()) ? (AlternativeSource) result
					.getRecommendations().get(0) : null;
			}
		}
		
		AppLogger.logDebug("Restaurant_ShopListView", "updateData() end!");
	}
	
	/**
	 * Inflates the layout to fill this view, finds the empty-text and list views, and installs the
	 * adapter.
	 */
	private void setView()
	{
		AppLogger.logDebug("Restaurant_ShopListView", "setView()");
		rootView = LayoutInflater.from(context).inflate(R.layout.viafly_restaurant_shop_list, null);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT, 1);
		addView(rootView, lp);
		
		emptyText = (XTextView) findViewById(R.id.res_shop_empty);
		listView = (XListView) findViewById(R.id.res_shop_list);
		
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		
		// The footer must exist before addFooterView; adding it before setAdapter makes the list
		// wrap its adapter so footers can be added and removed later, and it is taken off at once
		// so a fresh list shows none.
		initListViewFootView();
		listView.addFooterView(moreView, null, false);
		
		adapter = new ShopListAdapter(context);
		listView.setAdapter(adapter);
		listView.removeFooterView(moreView);
	}
	
	private void initListViewFootView()
	{
		AppLogger.logDebug("Restaurant_ShopListView", "initListViewFootView()");
		moreView = new RestaurantMoreView(context);
		moreView.setBackgroundDrawable(ThemeManager
			.getInstance()
			.getDrawable("stateList.restaurant_layout_more_shop_list", 0));
		moreView.setListener(this);
	}
	
	/**
	 * Swaps the list for the empty-list message.
	 */
	private void showEmpty()
	{
		this.emptyText.setVisibility(VISIBLE);
		emptyText.setText(context.getResources().getString(R.string.res_shop_list_empty));
		this.listView.setVisibility(GONE);
	}
	
	private boolean hasAlternativeSource()
	{
		return alternativeSource != null && alternativeSource.getUrl() != null
			&& alternativeSource.getUrl().length() > 0;
	}
	
	// Clears the loaded shops and the paging state
	public void clearData()
	{
		AppLogger.logDebug("Restaurant_ShopListView", "clearData()");
		// Removes the footer only when the previous list left a "more" footer or an alternative
		// link; the count check avoids removing one that is not attached.
		if ((pageIndex < totalPage && pageIndex > 0) || hasAlternativeSource())
		{
			AppLogger.logEvent("Restaurant_ShopListView",
				"remove the button more footview of last time");
			if (listView.getFooterViewsCount() > 0)
			{
				listView.removeFooterView(moreView);
			}
		}
		if (shops != null)
		{
			shops.clear();
		}
		if (dataSourceItems != null)
		{
			dataSourceItems.clear();
		}
		if (cities != null)
		{
			cities.clear();
		}
		// With both counters at 0, onStateChanged and retry refuse to request pages until a new
		// result arrives; dataSourceKey and cityKey keep their old values.
		pageIndex = 0;
		totalPage = 0;
		pageToken = null;
	}
	
	/**
	 * Replaces the whole list: it clears old data, then fills from a result that has at least one
	 * brand, or shows the empty message for a null or brand-less result.
	 */
	public void setShopList(ShoplistResult result)
	{
		AppLogger.logDebug("Restaurant_ShopListView", "setShopList() start...");
		synchronized (lock)
		{
			this.clearData();
			if (result != null && result.getBrands() != null && result.getBrands().size() != 0)
			{
				updateData(result);
				
				// Both views stay hidden while the footer is chosen and the adapter refilled; the
				// list is then shown scrolled to the top.
				emptyText.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				// If more pages remain (for example page 1 of 3), the footer asks for the next
				// page; on the last page the alternative link is offered instead, if one exists.
				if (pageIndex < totalPage && pageIndex > 0)
				{
					AppLogger.logEvent("Restaurant_ShopListView", "add the button more footview");
					moreView.showNormal();
					listView.addFooterView(moreView, null, false);
				}
				else if (hasAlternativeSource())
				{
					listView.addFooterView(moreView, null, false);
					moreView.showCmcc();
				}
				
				adapter.setItems(shops);
				adapter.notifyDataSetChanged();
				listView.setSelection(0);
				listView.setVisibility(View.VISIBLE);
			}
			else
			{
				showEmpty();
			}
		}
		AppLogger.logDebug("Restaurant_ShopListView", "setShopList() end!");
	}
	
	/**
	 * Handles footer presses. The more state requests the page after pageIndex for the first data
	 * source and first city with the stored keys, so page 2 of 4 asks for page 3. The alternative
	 * state opens the alternative URL in the in-app browser.
	 */
	@Override
	public void onStateChanged(MoreState state)
	{
		if (MoreState.more == state)
		{
			if (listener != null && pageIndex > 0 && pageIndex < totalPage
				&& dataSourceItems.size() > 0 && cities.size() > 0)
			{
				// Loading must be shown before the request, because updateShopList drops any
				// answer that arrives while the footer is not loading.
				moreView.showLoading();
				int nextPage = pageIndex + 1;
				listener.onRegionSelected(dataSourceItems.get(0), cities.get(0), dataSourceKey,
					cityKey, pageToken, nextPage);
			}
		}
		else if (MoreState.cmcc == state)
		{
			BrowserCallParam cbp = new BrowserCallParam(ResultType.restaurant, null,
				alternativeSource.getUrl());
			Intent intentBrowser = new Intent(context, BrowserActivity.class);
			// NEW_TASK lets the activity start from a context that may not be an Activity;
			// CLEAR_TOP brings an existing browser activity in that task forward by closing the
			// activities above it.
			intentBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentBrowser.putExtra("com.iflytek.viaflybrowser.EXTRA_BREIF_ITEM", cbp);
			context.startActivity(intentBrowser);
		}
	}
	
	public void setListener(ShopSelectListener listener)
	{
		this.listener = listener;
	}
	
	public void resetMoreView()
	{
		moreView.showNormal();
	}
	
	/**
	 * Appends a next page to the list; a response that arrives while no request is pending (footer
	 * not loading) is ignored.
	 */
	public void updateShopList(ShoplistResult result)
	{
		AppLogger.logDebug("Restaurant_ShopListView", "updateShopList() start...");
		synchronized (lock)
		{
			if (!moreView.isLoading())
			{
				return;
			}
			
			// The footer leaves its loading state even when the page turns out empty, so more can
			// be pressed again.
			moreView.showNormal();
			
			if (result == null || result.getBrands() == null || result.getBrands().size() == 0)
			{
				return;
			}
			
			updateData(result);
			AppLogger.logDebug("Restaurant_ShopListView", "updateShopList: mPageIndex ="
				+ pageIndex + " total=" + totalPage);
			emptyText.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			// After the last page, for example page 4 of 4, the footer becomes the alternative
			// link or is removed.
			if (pageIndex == totalPage)
			{
				if (hasAlternativeSource())
				{
					moreView.showCmcc();
				}
				else
				{
					listView.removeFooterView(moreView);
				}
			}
			
			adapter.setItems(shops);
			adapter.notifyDataSetChanged();
			// Keeps the user near the previous spot: if item 5 was first visible before the
			// append, the selection moves to item 6.
			listView.setSelection(firstVisibleIndex + 1);
			listView.setVisibility(View.VISIBLE);
		}
		AppLogger.logDebug("Restaurant_ShopListView", "updateShopList() end!");
	}
	
	/**
	 * Sends the same next-page request as the more state, under the same checks.
	 */
	@Override
	public void retry()
	{
		if (listener != null && pageIndex > 0 && pageIndex < totalPage && dataSourceItems.size() > 0
			&& cities.size() > 0)
		{
			moreView.showLoading();
			int nextPage = pageIndex + 1;
			listener.onRegionSelected(dataSourceItems.get(0), cities.get(0), dataSourceKey,
				cityKey, pageToken, nextPage);
		}
	}
	
	public void hideMoreButton()
	{
		moreView.showNormal();
	}
	
	/**
	 * True while a next-page request is pending.
	 */
	public boolean isMoreVisible()
	{
		return moreView.isLoading();
	}
	
	/**
	 * Passes the shop at the clicked position to the listener, or null when no shops are loaded;
	 * the footer was added as non-selectable, so clicks come from shop rows.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		AppLogger.logDebug("Restaurant_ShopListView", "onItemClick()|" + view + position + id);
		ShopItem item = null;
		if (shops != null && shops.size() > 0)
		{
			item = shops.get(position);
		}
		
		if (parent == listView && listener != null)
		{
			listener.onShopSelected(item);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount)
	{
		// firstVisibleIndex is used by updateShopList to restore the scroll position.
		visibleCount = visibleItemCount;
		firstVisibleIndex = firstVisibleItem;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		
	}
	
}
