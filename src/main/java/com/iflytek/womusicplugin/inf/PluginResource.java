/*
 * Registry mapping string keys to integer Android resource ids, kept in nine lists by kind:
 * layout, view, text, drawable, color, style, dimension, attrs and xml. getResource builds one
 * shared instance on its first call and fills it from R constants and literal integers; later
 * calls return that instance unchanged. Each getter does a case-insensitive linear search of its
 * kind's list and returns the first match or -1. Adders append without checking for repeated keys,
 * so the earliest entry for a key decides every lookup.
 */
package com.iflytek.womusicplugin.inf;

import com.iflytek.viafly.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable together with its nine ResourceItem lists; the static cached instance is class
 * state and is not written out with an object.
 */
public class PluginResource implements Serializable {

	/**
	 * Null until the first getResource call; after that it always refers to the same registry
	 * object.
	 */
	private static PluginResource mPluginResource = null;

	/**
	* return the instance of Plugin Resources.
	*/
	public static final PluginResource getResource() {
		// Returns the cached registry as is; clear() empties its lists but keeps this reference,
		// so after clear() this branch hands back an empty registry instead of refilling it.
		if (mPluginResource != null) {
			return mPluginResource;
		}

		// Entries are appended in the order written here; no key below repeats within a single
		// list, so each registered key resolves to exactly the id given on its line.
		mPluginResource = new PluginResource();
	    
		/* config file */
		mPluginResource.addXmlRes(XMLID_WOMUSIC_CONFIG, R.xml.app_widget);

		/* layout */
		mPluginResource
				.addLayoutRes(LAYOUTID_SEARCH_RESULT_ACTIVITY, R.layout.contact_progress);
		mPluginResource.addLayoutRes(LAYOUTID_PLAYER_ACTIVITY, R.layout.contact_item);
		mPluginResource
				.addLayoutRes(LAYOUTID_SRA_SONGITEM, R.layout.contact_recent_item);
		// This key is registered in both the layout and the view lists with the same id, as are
		// the scan-more and music item keys, so getLayoutId and getViewId return equal values for
		// all three.
		mPluginResource.addLayoutRes(SEARCHRESULLT_TITLE_ITEM, R.dimen.photo_frame_scale);
		// Literal integers are stored exactly like R constants; the registry never checks that a
		// value names an existing resource.
		mPluginResource.addLayoutRes(SEARCHRESULLT_SCANMORENORESULT_ITEM,
				2131165230);
		mPluginResource.addLayoutRes(SEARCHRESULLT_MUSIC_ITEM, 2131165232);
		mPluginResource.addLayoutRes(FILEBROWSER_LAYOUT, R.layout.contact_bottom_panel);
		mPluginResource.addLayoutRes(FILEBROWSER_FILE_ITEM, R.layout.base_activity);
		mPluginResource.addLayoutRes(LAYOUTID_PROGRESSBAR, R.layout.contact_list);
		// View entries map UI keys to ids; keys with no entry here, such as VIEWID_FUNCTION_ID or
		// VIEWID_PLAYER_WOLOGOIMG, make getViewId return -1.
		mPluginResource
				.addViewRes(VIEWID_SRA_NO_RESULT, R.dimen.sms_edit_width);
		mPluginResource.addViewRes(VIEWID_SRALV_SONGNAME, 2131165234);
		mPluginResource.addViewRes(VIEWID_SRALV_SINGER, 2131165236);
		mPluginResource.addViewRes(FILEBROWSER_FILE_SETDIR_BTN, R.dimen.dlg_layout_width);
		mPluginResource.addViewRes(SEARCHRESULLT_TITLE_ITEM, R.dimen.photo_frame_scale);
		mPluginResource.addViewRes(SEARCHRESULLT_SCANMORENORESULT_ITEM,
				2131165230);
		mPluginResource.addViewRes(SEARCHRESULLT_MUSIC_ITEM,
				2131165232);
		mPluginResource.addViewRes(SEARCHRESULLT_TITLE_ITEM_TEXT, R.dimen.time_edge);
		mPluginResource
				.addViewRes(SEARCHRESULLT_TITLE_ITEM_RESCAN, R.dimen.titletipsize);
		mPluginResource.addViewRes(SEARCHRESULLT_TITLE_ITEM_SCANING,
				2131165229);
		mPluginResource.addViewRes(SEARCHRESULLT_SCANMORENORESULT_ITEM_TEXT,
				2131165231);

		/* media player */
		mPluginResource.addViewRes(VIEWID_PLAYER_SINGERIMG, R.dimen.contact_sms_layout_width);
		// Player screen keys continue the view list, which ends with 29 entries;
		// VIEWID_PLAYER_TOTALTIME, added last, is found only after 29 comparisons.
		mPluginResource.addViewRes(TITLE_FILE_NAME, R.dimen.dlg_layout_height);
		mPluginResource.addViewRes(TITLE_FILE_IMG_TYPE, R.dimen.home_titlebar_layout_height);
		mPluginResource.addViewRes(VIEWID_PLAYER_SCROLLLAYOUT,
				R.dimen.sms_write_title_panel_contact_padding_top_down);
		mPluginResource.addViewRes(VIEWID_PLAYER_LYRICBG, R.dimen.contact_image_height);
		mPluginResource.addViewRes(VIEWID_PLAYER_LYRICCONTROLLER,
				R.dimen.address_panel_layout_height);
		mPluginResource.addViewRes(VIEWID_PLAYER_MUSICNAME, R.dimen.sms_gallery_height);
		mPluginResource.addViewRes(VIEWID_PLAYER_SINGERNAME, R.dimen.sms_gallery_size);
		mPluginResource.addViewRes(VIEWID_PLAYER_BOTTOMBG, R.dimen.player_seekbar_height);
		mPluginResource.addViewRes(VIEWID_PLAYER_BELOWSPLASH,
				R.dimen.address_panel_speech_btn_width);
		mPluginResource.addViewRes(VIEWID_PLAYER_BELOWSPLASHPOINT1,
				R.dimen.restaurant_shop_list_item_padding_left_right);
		mPluginResource.addViewRes(VIEWID_PLAYER_BELOWSPLASHPOINT2,
				R.dimen.restaurant_shop_list_item_padding_up_down);
		mPluginResource.addViewRes(VIEWID_PLAYER_WOLOGOINFO, R.dimen.edge_length);
		mPluginResource.addViewRes(VIEWID_PLAYER_WOLOGOTEXT, R.dimen.title_song);
		mPluginResource.addViewRes(VIEWID_PLAYER_PLAYBTN, R.dimen.singer_length);
		mPluginResource.addViewRes(VIEWID_PLAYER_CURTIME, R.dimen.function_bg);
		mPluginResource.addViewRes(VIEWID_PLAYER_SEEKBAR, R.dimen.function_edge);
		mPluginResource.addViewRes(VIEWID_PLAYER_TOTALTIME, R.dimen.wo_logoinfo_edge);
		// Text keys are mapped to R.array ids, so getTextId returns array resource ids for them,
		// not string ids.
		mPluginResource.addTextRes(STRID_PLAY_ERROR_TIP, R.array.welcomes_h00_06);
		mPluginResource.addTextRes(FILEBROWSER_TITLE, R.array.welcomes_h19_24);
		mPluginResource.addTextRes(FILEBROWSER_SETTIP, R.array.summarys_call);
		mPluginResource.addTextRes(FILEBROWSER_SDCARD_DIR, R.array.summarys_news);
		mPluginResource.addTextRes(FILEBROWSER_SETCURDIR_TIP,
				R.array.summarys_restaurant);
		mPluginResource.addTextRes(FILEBROWSER_SETCURDIR_SUCC_TIP,
				R.array.summarys_trainandflight);
		mPluginResource.addTextRes(FILEBROWSER_SETCURDIR_FAIL_TIP,
				R.array.summarys_location);

		/* local search tips */
		mPluginResource.addTextRes(TIMEOUT, R.array.welcomes_h06_08);
		// Local-search tip keys close the text list, which ends with 11 entries.
		mPluginResource.addTextRes(INVALID_LOCALSEARCH, R.array.welcomes_h08_11);
		mPluginResource.addTextRes(SHARED, R.array.welcomes_h11_14);
		mPluginResource.addTextRes(UNMOUNTED, R.array.welcomes_h14_19);
		// Only the layout, view, text and xml lists exist at this point; the getters for the other
		// five kinds return -1 for any key until something adds to them.
		return mPluginResource;
	}

	/* Layout */
	public static final String LAYOUTID_SEARCH_RESULT_ACTIVITY = "layoutid_search_result";
	/**
	 * Key strings are compared case-insensitively by getIdAux, so two keys differing only in
	 * letter case would match the same entry.
	 */
	public static final String LAYOUTID_PLAYER_ACTIVITY = "layoutid_player";
	public static final String LAYOUTID_SRA_SONGITEM = "layoutid_sr_item";
	public static final String LAYOUTID_PROGRESSBAR = "layoutid_progress_bar";
	public static final String XMLID_WOMUSIC_CONFIG = "xmlid_womusic_config";
	/* UI—View */
	public static final String VIEWID_FUNCTION_ID = "viewid_function";
	/**
	 * Declared but not registered by getResource, like VIEWID_FUNCTION_ID above; getViewId returns
	 * -1 for it.
	 */
	public static final String VIEWID_TITLEINFO = "titleinfoview_id";
	public static final String VIEWID_PLAYER_PLAYBTN = "viewid_player_playbtn";
	public static final String VIEWID_PLAYER_WOLOGOIMG = "viewid_player_wologoimg";
	// 空结果提示
	public static final String VIEWID_SRA_NO_RESULT = "viewid_no_result";
	// 歌曲名
	public static final String VIEWID_SRALV_SONGNAME = "viewid_songitem_songname";
	// 歌手
	public static final String VIEWID_SRALV_SINGER = "viewid_songitem_singer";
	public static final String VIEWID_PLAYER_SINGERNAME = "viewid_player_singername";
	public static final String VIEWID_PLAYER_SINGERIMG = "viewid_player_singerimg";
	/**
	 * Not registered; the same holds for VIEWID_SRA_TITLE, VIEWID_SRA_COMEFROM_LAYOUT,
	 * VIEWID_PLAYER_BUFFINGTIP, VIEWID_PLAYER_PLAYERCONTROL and VIEWID_PLAYER_SPLASHPOINT1 and 2.
	 */
	public static final String VIEWID_PLAYER_SPLASHPOINTLYT = "viewid_player_splashpointlyt";
	public static final String VIEWID_PLAYER_WOLOGOTEXT = "viewid_player_wologotext";
	public static final String VIEWID_PLAYER_WOLOGOINFO = "viewid_player_wologoonfo";
	public static final String VIEWID_SRA_TITLE = "viewid_search_result_title";
	public static final String VIEWID_SRA_COMEFROM_LAYOUT = "viewid_songlist_comefrom_layout";
	public static final String VIEWID_PLAYER_SEEKBAR = "viewid_player_seekbar";
	public static final String VIEWID_PLAYER_BUFFINGTIP = "viewid_player_buffingtip";
	public static final String VIEWID_PLAYER_MUSICNAME = "viewid_player_musicname";
	public static final String VIEWID_PLAYER_LYRICBG = "viewid_player_lyricbg";
	public static final String VIEWID_PLAYER_LYRICCONTROLLER = "viewid_player_lyriccontroller";
	public static final String VIEWID_PLAYER_SCROLLLAYOUT = "viewid_player_scrolllayout";
	public static final String VIEWID_PLAYER_BOTTOMBG = "viewid_player_bottombg";
	public static final String VIEWID_PLAYER_TOTALTIME = "viewid_player_totaltime";
	public static final String VIEWID_PLAYER_CURTIME = "viewid_player_curtime";
	public static final String VIEWID_PLAYER_PLAYERCONTROL = "viewid_player_playercontrol";
	public static final String VIEWID_PLAYER_BELOWSPLASH = "viewid_player_belowsplash";
	public static final String VIEWID_PLAYER_BELOWSPLASHPOINT1 = "viewid_player_belowsplashpoint1";
	public static final String VIEWID_PLAYER_BELOWSPLASHPOINT2 = "viewid_player_belowsplashpoint2";
	public static final String VIEWID_PLAYER_SPLASHPOINT1 = "viewid_player_splashpoint1";
	public static final String VIEWID_PLAYER_SPLASHPOINT2 = "viewid_player_splashpoint2";
	/* UI—string messages */
	public static final String STRID_GETMORE_TEXT = "strid_getmore_text";
	/**
	 * Neither this key nor CUR_DIR_TEXT or STRID_GETMORE_TEXT has a text entry, so getTextId
	 * returns -1 for them.
	 */
	public static final String STRID_GETMORE_DOT_TEXT = "strid_getmore_dot_text";
	public static final String CUR_DIR_TEXT = "cur_dir_txt";
	public static final String STRID_PLAY_ERROR_TIP = "strid_play_error_tip";
    
	/* UI view*/
	public static final String SEARCHRESULLT_TITLE_ITEM = "title_item";
	/**
	 * Keys with an image. prefix are not registered in any list, so every getter returns -1 for
	 * them.
	 */
	public static final String SEARCHRESULLT_TITLE_ITEM_RESCANIMG = "image.wo_rescan";
	public static final String SEARCHRESULLT_MUSIC_ITEM = "music_item";
	public static final String SEARCHRESULLT_SCANMORENORESULT_ITEM = "scan_more_noresult_item";
	public static final String SEARCHRESULLT_TITLE_ITEM_TEXT = "title_item_text";
	public static final String SEARCHRESULLT_TITLE_ITEM_RESCAN = "title_item_rescan";
	public static final String SEARCHRESULLT_TITLE_ITEM_SCANING = "title_item_scaning";
	public static final String SEARCHRESULLT_SCANMORENORESULT_ITEM_TEXT = "scan_more_noresult_item_text";
	public static final String TITLE_FILE_NAME = "title_file_name";
	public static final String TITLE_FILE_IMG_TYPE = "title_file_type";
	/**
	 * getResource creates no color entries, so getColorId(TITLE_COLOR) returns -1.
	 */
	public static final String TITLE_COLOR = "wo_title_color";
    
	/* drawable id*/
	public static final String LISTVIEW_ITEM_BG = "image.wo_list_item_bg";
	/**
	 * Drawable keys have no entries; the drawable list stays null and getDrawableId returns -1 for
	 * each.
	 */
	public static final String DRAWABLEID_PLAYER_PLAY = "image.wo_play";
	public static final String DRAWABLEID_PLAYER_STOP = "image.wo_stop";
	public static final String DRAWABLEID_PHOTO_FRAME = "image.wo_photo_frame";
	public static final String DRAWABLEID_PHOTO = "image.wo_photo";
	public static final String DRAWABLEID_LIST_TITLE = "drawableid_list_item";
    
	/* Dimension id*/
	public static final String PHOTO_FRAME = "photo_frame";
	/**
	 * Dimension keys are not registered; R.dimen.photo_frame_scale appears only under
	 * SEARCHRESULLT_TITLE_ITEM in the layout and view lists, not under this key.
	 */
	public static final String PHOTO_FRAME_SCALE = "photo_frame_scale";
	public static final String TITLTTIPSIZE = "titlttipsize";
	public static final String EDGE_ID = "player_edge_id";
    
	/* private sp value */
	public static final String WO_ISNEED_AUTOPLAY = "wo_isneed_autoplay";
    
	/* integer value*/
	public static final String WO_AUTOPLAY = "wo_autoplaytime";
    
	/* strings*/
	//localsearch prompt tips
	public static final String TIMEOUT = "localsearch_timeout";
	public static final String INVALID_LOCALSEARCH = "invalid_localsearch";
	public static final String SHARED = "localsearch_shared";
	public static final String UNMOUNTED = "unmounted";
	//fileBrowser
	public static final String FILEBROWSER_TITLE = "wo_file_view_title";
	public static final String FILEBROWSER_SETTIP = "wo_file_set_tip";
	public static final String FILEBROWSER_SDCARD_DIR = "wo_file_sdcard_dir";
	public static final String FILEBROWSER_SETCURDIR_TIP = "filebrowser_setcurdir_tip";
	public static final String FILEBROWSER_SETCURDIR_SUCC_TIP = "filebrowser_setcurdir_succ_tip";
	public static final String FILEBROWSER_SETCURDIR_FAIL_TIP = "filebrowser_setcurdir_fail_tip";
	public static final String FILEBROWSER_FILE_LISTVIEW = "filebrowser_file_listview";
	/**
	 * Registered in the layout list, unlike FILEBROWSER_FILE_LISTVIEW above, which has no entry.
	 */
	public static final String FILEBROWSER_FILE_ITEM = "filebrowser_file_item";
	public static final String FILEBROWSER_FILE_SETDIR_BTN = "filebrowser_setdir";
	public static final String FILEBROWSER_FILE_AUDIOIMG = "image.wo_file_audio";
	public static final String FILEBROWSER_FILE_FOLEDERIMG = "image.wo_file_folder";
	/**
	 * Letter case here does not affect lookups, which use equalsIgnoreCase; this key has no entry,
	 * so getViewId returns -1 for it in any case.
	 */
	public static final String FILEBROWSER_FILE_BACK_BTN = "filebrowser_BACK_TOLASTGOLDER";
	public static final String FILEBROWSER_LAYOUT = "filebrowser_layout";
	public static final String FILEBROWSER_FILE_SETIMG = "image.wo_setdir_normal";
	public static final String FILEBROWSER_FILE_SETIMG_PRESSED = "image.wo_setdir_pressed";
    
    
	/* The resource entry list. */
	private List<ResourceItem> mLayoutRes;
	/**
	 * Each list is null until its first add; getIdAux treats a null list as empty and returns -1.
	 */
	private List<ResourceItem> mViewRes;
	private List<ResourceItem> mTextRes;
	private List<ResourceItem> mDrawableRes;
	private List<ResourceItem> mColorRes;
	private List<ResourceItem> mStyleRes;
	private List<ResourceItem> mDimensRes;
	private List<ResourceItem> mAttrsRes;
	private List<ResourceItem> mXmlRes;

	/**
	* clear all resource items.
	*/
	public void clear() {
		// Empties every created list in place; the cached instance survives, so the registry stays
		// empty until entries are added again.
		clearAux(mLayoutRes);
		clearAux(mViewRes);
		clearAux(mTextRes);
		clearAux(mDrawableRes);
		clearAux(mColorRes);
		clearAux(mStyleRes);
		clearAux(mDimensRes);
		clearAux(mAttrsRes);
		clearAux(mXmlRes);
	}

	/**
	* Add a layout resource item.
	*/
	public void addLayoutRes(String key, int value) {
		// Creates the list lazily, then appends without a duplicate check; getIdAux returns the
		// earliest entry, so adding a key again cannot change its id.
		if (mLayoutRes == null) {
			mLayoutRes = new ArrayList<ResourceItem>();
		}
		ResourceItem item = new ResourceItem(key, value);
		mLayoutRes.add(item);
	}

	/**
	* get value from key of layout list.
	*/
	public int getLayoutId(String key) {
		// Example: getLayoutId("LAYOUTID_PLAYER") matches "layoutid_player" ignoring case and
		// returns R.layout.contact_item; an unknown or null key returns -1.
		return this.getIdAux(mLayoutRes, key);
	}

	/**
	* Add a view resource item.
	*/
	public void addViewRes(String key, int value) {
		if (mViewRes == null) {
			mViewRes = new ArrayList<ResourceItem>();
		}
		mViewRes.add(new ResourceItem(key, value));
	}

	/**
	* get value from key of view list.
	*/
	public int getViewId(String key) {
		return this.getIdAux(mViewRes, key);
	}

	/**
	* Add a text resource item.
	*/
	public void addTextRes(String key, int value) {
		if (mTextRes == null) {
			mTextRes = new ArrayList<ResourceItem>();
		}
		mTextRes.add(new ResourceItem(key, value));
	}

	/**
	* get value from key of text list.
	*/
	public int getTextId(String key) {
		return this.getIdAux(mTextRes, key);
	}

	/**
	* Add a drawable resource item.
	*/
	public void addDrawableRes(String key, int value) {
		// getResource never adds drawables, so this method is what creates the drawable list.
		if (mDrawableRes == null) {
			mDrawableRes = new ArrayList<ResourceItem>();
		}
		mDrawableRes.add(new ResourceItem(key, value));
	}

	/**
	* get value from key of drawable list.
	*/
	public int getDrawableId(String key) {
		return this.getIdAux(mDrawableRes, key);
	}

	/**
	* Add a color resource item.
	*/
	public void addColorRes(String key, int value) {
		// Like the drawable, style, dimension and attrs lists, the color list exists only after a
		// call to its adder.
		if (mColorRes == null) {
			mColorRes = new ArrayList<ResourceItem>();
		}
		mColorRes.add(new ResourceItem(key, value));
	}

	/**
	* get value from key of color list.
	*/
	public int getColorId(String key) {
		return this.getIdAux(mColorRes, key);
	}
    
	/**
	* Add a style resource item.
	*/
	public void addStyleRes(String key, int value) {
		if (mStyleRes == null) {
			mStyleRes = new ArrayList<ResourceItem>();
		}
		mStyleRes.add(new ResourceItem(key, value));
	}
    
	/**
	* get value from key of style list.
	*/
	public int getStyleId(String key) {
		return this.getIdAux(mStyleRes, key);
	}

	/**
	* Add a dimension resource item.
	*/
	public void addDimensRes(String key, int value) {
		if (mDimensRes == null) {
			mDimensRes = new ArrayList<ResourceItem>();
		}
		mDimensRes.add(new ResourceItem(key, value));
	}
    
	/**
	* get value from key of dimension list.
	*/
	public int getDimensId(String key) {
		return this.getIdAux(mDimensRes, key);
	}

	/**
	* Add a attrs resource item.
	*/
	public void addAttrsRes(String key, int value) {
		if (mAttrsRes == null) {
			mAttrsRes = new ArrayList<ResourceItem>();
		}
		mAttrsRes.add(new ResourceItem(key, value));
	}
    
	/**
	* get value from key of attrs list.
	*/
	public int getAttrsId(String key) {
		return this.getIdAux(mAttrsRes, key);
	}
    
	/**
	* Add a xml resource item.
	*/
	public void addXmlRes(String key, int value) {
		if (mXmlRes == null) {
			mXmlRes = new ArrayList<ResourceItem>();
		}
		mXmlRes.add(new ResourceItem(key, value));
	}
    
	/**
	* get value from key of xml list.
	*/
	public int getXmlId(String key) {
		// Only XMLID_WOMUSIC_CONFIG is registered, mapped to R.xml.app_widget.
		return this.getIdAux(mXmlRes, key);
	}

	/**
	* clear the specified list.
	*/
	private void clearAux(List<ResourceItem> list) {
        // Guards lists that were never created, since clear() touches all nine whichever kinds
        // were added.
        if (list != null) {
            list.clear();
        }
	}

	private int getIdAux(List<ResourceItem> list, String key) {
		// -1 serves for a missing list, a null key and an unmatched key alike, so callers cannot
		// tell these cases apart.
		if (list == null || key == null) {
			return -1;
		}
		int count = list.size();
		// Linear scan in insertion order; the first match ends the search.
		for (int i = 0; i < count; i++) {
			ResourceItem item = list.get(i);
			// Calling the method on the search key means an item with a null mResKey just fails to
			// match instead of throwing.
			if (key.equalsIgnoreCase(item.mResKey)) {
				return item.mResValue;
			}
		}
		return -1;
	}

}
