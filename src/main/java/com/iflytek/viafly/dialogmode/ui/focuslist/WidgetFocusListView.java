/*
 * Builds the JSON data for a widget's list of voice-command focus points, such as calling,
 * messaging, music and weather, each with a title, a function name and example phrases. Static
 * state is shared across calls. initFocusInfo seeds mShowInfo with the defaults, keyed by focus
 * ID. setCacheInfo then lets analysisSpeakItem overwrite entries from server speak-case items, but
 * only for "prc" language data. It joins the entries in mIdArray order into mCacheShow.
 * getJSonInfo and getShowInfo run initFocusInfo first, so setCacheInfo finds seeded keys, and fall
 * back to mDetaultShow when no cache was built.
 */
package com.iflytek.viafly.dialogmode.ui.focuslist;

import com.iflytek.viafly.ViaFlyApp;
import com.iflytek.yd.business.operation.entity.SpeakCaseInfor;
import com.iflytek.yd.business.operation.entity.SpeakCaseItem;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.SpeakCaseManager;

/**
 * @Description: 聚焦化交互控制类
 */
public class WidgetFocusListView {
	/**
	 * Default array as one string, with unquoted keys and single-quoted values that org.json's
	 * lenient parser accepts. Its entries have the same content and order as mDefaultItem.
	 */
	private static final String mDetaultShow = "[" 
			+"{foucsID:'focus_telephone',describeTitle : '“打电话给张三”',describeFunc : '打电话',details : '“打电话给张三”<br>“给张三打电话”<br>“帮我接通张三的电话”<br>“呼叫13888888888”'}," 
			+ "{foucsID:'focus_message',describeTitle : '“发短信给张三”',describeFunc : '发短信',details : '“发短信给张三”<br>“发短信给老大,我马上就到”<br>“发短信给10086,查询余额”<br>“回复王五的短信”'}," 
			+ "{foucsID:'focus_contacts',describeTitle : '“把张三的号码发给李四”',	describeFunc : '联系人',details : '“把张三的号码发给李四”<br>“新建联系人,张三,号码是138...”<br>“张三的号码是多少？”'}," 
			+ "{foucsID:'focus_schedule',describeTitle : '“提醒我九点开会”',	describeFunc : '提醒',details : '“提醒我九点开会”<br>“八点半提醒我给爸爸打电话”<br>“半个小时后提醒我去开会”<br>“下周六早上八点提醒我买家具”'}," 
			+ "{foucsID:'focus_music',describeTitle : '“来一首飞得更高”',	describeFunc : '音乐',details : '“来一首飞得更高”<br>“我想听刘德华的歌”<br>“我想听江南style”<br>“播放汪峰的飞得更高”'}," 
			+ "{foucsID:'focus_app',describeTitle : '“打开相机”',	describeFunc : '打开应用',details : '“打开相机”<br>“启动手机QQ”<br>“启动愤怒的小鸟”'}," 
			+ "{foucsID:'focus_appsearch',describeTitle : '“下载示例输入法”',	describeFunc : '搜索应用',details : '“下载示例输入法”<br>“搜索新浪微博”<br>“下载水果忍者”'}," 
			+ "{foucsID:'focus_restaurant',describeTitle : '“附近有什么好吃的”',describeFunc : '餐饮美食',details : '“附近有什么好吃的”<br>“北京西直门附近的川菜馆”<br>“附近有没有肯德基”<br>“附近有没有火锅店”'}," 
			+ "{foucsID:'focus_flight',describeTitle : '“从广州去北京的航班”',describeFunc : '火车航班',details : '“从广州去北京的航班”<br>“查询明天从北京到上海的火车”<br>“有没有明天到广州的航班”<br>“6月15号成都回广州的飞机票”'	}," 
			+ "{foucsID:'focus_hotel',describeTitle : '“广州天河区的酒店”',describeFunc : '查询酒店',details : '“广州天河区的酒店”<br>“北京海淀区附近的酒店”<br>“附近有哪些酒店”'}," 
			+ "{foucsID:'focus_weather',describeTitle : '“北京的天气怎么样”',describeFunc : '查询天气',details : '“北京的天气怎么样”<br>“查询上海的天气”<br>“明天会不会下雨？”<br>“广州明天的雨大吗？”'}," 
			+ "{foucsID:'focus_stock',describeTitle : '“示例科技的股票”',	describeFunc : '查询股票',details : '“示例科技的股票”<br>“查询中国移动的股票”<br>“示例科技的股价怎么样”<br>“查询002230的股票”'}," 
			+ "{foucsID:'focus_cmbusiness',describeTitle : '“我的话费还有多少”',describeFunc : '话费流量',details : '“我的话费还有多少”<br>“我用了多少流量了”<br>“我想交100块钱话费”<br>“帮弟弟交50块钱话费”'}," 
			+ "{foucsID:'focus_map',describeTitle : '“北京西直门怎么走”',describeFunc : '地图导航',details : '“北京西直门怎么走”<br>“北京西站的位置”<br>“广州天河广场在哪”'}," 
			+ "{foucsID:'focus_websearch',describeTitle : '“打开新浪网”',describeFunc : '上网搜索',details : '“打开新浪网”<br>“搜索示例科技”<br>“百度一下今年高考作文”'}," 
			+ "{foucsID:'focus_news',describeTitle : '“我想听新闻”',describeFunc : '听新闻',details : '“我想听新闻”<br>“最近有什么热门的新闻”<br>“播放最近的新闻”'}," 
			+ "{foucsID:'focus_translation',describeTitle : '“翻译很高兴认识你”',describeFunc : '翻译',details : '“翻译很高兴认识你”<br>“汉堡包多少钱一个英文怎么讲”<br>“一会儿见的英文怎么讲”'}," 
			+ "{foucsID:'focus_dialog',describeTitle : '“给我讲个笑话”',describeFunc : '聊天',	details : '“给我讲个笑话吧”<br>“2乘以2加上3等于多少”<br>“鱼香肉丝怎么做？”<br>“介绍一下美国”'}]";

	/**
	 * Set only by initFocusInfo; the getters check it so defaults are seeded once and never
	 * overwrite entries that server items replaced later.
	 */
	private static boolean hasInitFocusInfo = false;
	/**
	 * Stays null until setCacheInfo accepts "prc" data; getJSonInfo fetches server data only while
	 * this is null.
	 */
	private static String mCacheShow = null;
	private static String mYYCacheShow = null;
	
    // 普通话模式下各聚焦点是否显示
    private static boolean[] focusInvalidPTH = { true, true, true, true, true, true, true,
            true, true, true, true, true, true, true, true, true, true, true };

    // 粤语模式下各聚焦点是否显示
    private static boolean[] focusInvalidYY = { true, true, false, false, true, false, false,
            false, false, false, true, false, false, false, false, false, false, true };

    /**
     * Eighteen flags, one per mIdArray position; getJSonInfo parses this into the "showControl"
     * array for mode 0.
     */
    private static String showControl = "[true, true, true, true, true, true,"
            + "true, true, true, true, true, true, true, true, true,"
            + "true, true, true]";

    /**
     * True only at indices 0, 1, 4, 10 and 17 (telephone, message, music, weather, dialog), the
     * same five IDs as mYYIdArray.
     */
    private static String showControlYY = "[true, true, false, false, true, false,"
            + "false, false, false, false, true, false, false, false, false,"
            + "false, false, true]";

	/**
	 * Maps focus ID to its entry string; the order of the output comes from mIdArray, not from
	 * this map.
	 */
	private static HashMap mShowInfo = new HashMap();

	/**
	 * Seeded with the same defaults by initFocusInfo.
	 */
	private static HashMap mYYShowInfo = new HashMap();

	// 聚焦点id，顺序与mDefaultItem一致
	private static String[] mIdArray = new String[] { "focus_telephone", "focus_message",
			"focus_contacts", "focus_schedule", "focus_music", "focus_app",
		    "focus_appsearch", "focus_restaurant", "focus_flight",
			"focus_hotel", "focus_weather", "focus_stock", "focus_cmbusiness",
			"focus_map", "focus_websearch", "focus_news", "focus_translation",
			"focus_dialog" };

	/**
	 * Entry i belongs to mIdArray[i], and initFocusInfo relies on that pairing, so both arrays
	 * must keep the same length and order. The trailing comma in the initializer adds no element.
	 */
	private static final String[] mDefaultItem = new String[]{
			"{foucsID:'focus_telephone',describeTitle : '“打电话给张三”',describeFunc : '打电话',details : '“打电话给张三”<br>“给张三打电话”<br>“帮我接通张三的电话”<br>“呼叫13888888888”'}" 
			, "{foucsID:'focus_message',describeTitle : '“发短信给张三”',describeFunc : '发短信',details : '“发短信给张三”<br>“发短信给老大,我马上就到”<br>“发短信给10086,查询余额”<br>“回复王五的短信”'}" 
			, "{foucsID:'focus_contacts',describeTitle : '“把张三的号码发给李四”',	describeFunc : '联系人',details : '“把张三的号码发给李四”<br>“新建联系人,张三,号码是138...”<br>“张三的号码是多少？”'}" 
			, "{foucsID:'focus_schedule',describeTitle : '“提醒我九点开会”',	describeFunc : '提醒',details : '“提醒我九点开会”<br>“八点半提醒我给爸爸打电话”<br>“半个小时后提醒我去开会”<br>“下周六早上八点提醒我买家具”'}" 
			, "{foucsID:'focus_music',describeTitle : '“来一首飞得更高”',	describeFunc : '音乐',details : '“来一首飞得更高”<br>“我想听刘德华的歌”<br>“我想听江南style”<br>“播放汪峰的飞得更高”'}" 
			, "{foucsID:'focus_app',describeTitle : '“打开相机”',	describeFunc : '打开应用',details : '“打开相机”<br>“启动手机QQ”<br>“启动愤怒的小鸟”'}" 
			, "{foucsID:'focus_appsearch',describeTitle : '“下载示例输入法”',	describeFunc : '搜索应用',details : '“下载示例输入法”<br>“搜索新浪微博”<br>“下载水果忍者”'}" 
			, "{foucsID:'focus_restaurant',describeTitle : '“附近有什么好吃的”',describeFunc : '餐饮美食',details : '“附近有什么好吃的”<br>“北京西直门附近的川菜馆”<br>“附近有没有肯德基”<br>“附近有没有火锅店”'}" 
			, "{foucsID:'focus_flight',describeTitle : '“从广州去北京的航班”',describeFunc : '火车航班',details : '“从广州去北京的航班”<br>“查询明天从北京到上海的火车”<br>“有没有明天到广州的航班”<br>“6月15号成都回广州的飞机票”'	}" 
			, "{foucsID:'focus_hotel',describeTitle : '“广州天河区的酒店”',describeFunc : '查询酒店',details : '“广州天河区的酒店”<br>“北京海淀区附近的酒店”<br>“附近有哪些酒店”'}" 
			, "{foucsID:'focus_weather',describeTitle : '“北京的天气怎么样”',describeFunc : '查询天气',details : '“北京的天气怎么样”<br>“查询上海的天气”<br>“明天会不会下雨？”<br>“广州明天的雨大吗？”'}" 
			, "{foucsID:'focus_stock',describeTitle : '“示例科技的股票”',	describeFunc : '查询股票',details : '“示例科技的股票”<br>“查询中国移动的股票”<br>“示例科技的股价怎么样”<br>“查询002230的股票”'}" 
			, "{foucsID:'focus_cmbusiness',describeTitle : '“我的话费还有多少”',describeFunc : '话费流量',details : '“我的话费还有多少”<br>“我用了多少流量了”<br>“我想交100块钱话费”<br>“帮弟弟交50块钱话费”'}" 
			, "{foucsID:'focus_map',describeTitle : '“北京西直门怎么走”',describeFunc : '地图导航',details : '“北京西直门怎么走”<br>“北京西站的位置”<br>“广州天河广场在哪”'}" 
			, "{foucsID:'focus_websearch',describeTitle : '“打开新浪网”',describeFunc : '上网搜索',details : '“打开新浪网”<br>“搜索示例科技”<br>“百度一下今年高考作文”'}" 
			, "{foucsID:'focus_news',describeTitle : '“我想听新闻”',describeFunc : '听新闻',details : '“我想听新闻”<br>“最近有什么热门的新闻”<br>“播放最近的新闻”'}" 
			, "{foucsID:'focus_translation',describeTitle : '“翻译很高兴认识你”',describeFunc : '翻译',details : '“翻译很高兴认识你”<br>“汉堡包多少钱一个英文怎么讲”<br>“一会儿见的英文怎么讲”'}" 
			, "{foucsID:'focus_dialog',describeTitle : '“给我讲个笑话”',describeFunc : '聊天',	details : '“给我讲个笑话吧”<br>“2乘以2加上3等于多少”<br>“鱼香肉丝怎么做？”<br>“介绍一下美国”'}",
	};

	/**
	 * Written by invalidLanguageModeShow and setLanguageMode; 0 selects the Mandarin flags and 1
	 * the Cantonese ones.
	 */
	private static int mLanguageMode = 0;

	private String[] mYYIdArray = new String[] { "focus_telephone", "focus_message",
			"focus_music", "focus_weather", "focus_dialog" };

	/**
	 * 根据说法条目更新对应聚焦点的展示信息
	 */
	public static void analysisSpeakItem(SpeakCaseItem item) {
		// Any exception, such as an empty focus list, a null item or a null example list, is
		// logged and the existing entry stays as it was.
		try {
			// Only the first focus tag of the item decides which entry it replaces.
			String focusItem = (String) item.getFocusList().get(0);
			String focusID = null;
			// Maps the tag to an ID. For example, "app" with action "search" gives
			// focus_appsearch, and any tag containing "telephone_" gives focus_cmbusiness. Plain
			// "telephone" has no underscore and falls through to focus_telephone.
			if (focusItem.equals("app")) {
				if (item.getAction() != null
						&& item.getAction().equals("search")) {
					focusID = "focus_appsearch";
				} else {
					focusID = "focus_app";
				}
			} else if (focusItem.contains("telephone_")) {
				focusID = "focus_cmbusiness";
			} else if (focusItem.equals("train") || focusItem.equals("flight")) {
				focusID = "focus_flight";
			} else if (focusItem.equals("website") || focusItem.equals("websearch")) {
                focusID = "focus_websearch";
			} else {
				focusID = "focus_" + focusItem;
			}

			// Only seeded IDs are replaced; an unknown tag like "xyz" gives "focus_xyz", which is
			// not a key, so the list keeps its eighteen entries.
			if ( mShowInfo.containsKey(focusID) ) {
				StringBuilder jsonString = new StringBuilder();
				jsonString.append("{");
				// Server text is escaped because it is placed inside single-quoted literals that
				// are parsed as JSON later.
				jsonString.append("foucsID:'" + FocusListView.escapeQuoted(focusID) + "',");
				jsonString.append("describeTitle : '“" + FocusListView.escapeQuoted(item.getDesc()) + "”',");
				jsonString.append("describeFunc : '" + FocusListView.escapeQuoted(item.getName()) + "',");
				jsonString.append("details : '");
				List<String> exampleList = item.getExampleList();
				// Every example, the last one included, is followed by <br>; an empty list yields
				// an empty details value.
				for (int i = 0; i < exampleList.size(); i++) {
					jsonString.append("“" + FocusListView.escapeQuoted(exampleList.get(i)) + "”");
					jsonString.append("<br>");
				}
				jsonString.append("'}");
				mShowInfo.put(focusID, jsonString.toString());
			}
		} catch (Exception e) {
			AppLogger.logError("Bad item data", e.toString());
		}
	}

    /**
     * Mode 0 picks showControl and any other value showControlYY. Server data is fetched only
     * while mCacheShow is null. If that data is not "prc", the cache stays null, the defaults are
     * returned and the next call fetches again. Returns null if parsing fails.
     */
    public static JSONObject getJSonInfo( final int mode ){
        JSONObject jsonString = new JSONObject();
        JSONObject result = null;
        try {
            if ( !hasInitFocusInfo ) {
                // 初始化聚焦点数据
                initFocusInfo();
            }
            String invalidSetting;
            if ( mode == 0 ) {
                invalidSetting = showControl;
            } else {
                invalidSetting = showControlYY;
            }
            jsonString.put("showControl", new JSONArray(invalidSetting));
            if ( mCacheShow == null  ){
                SpeakCaseInfor caseInfor = SpeakCaseManager.getInstance(ViaFlyApp.getInstance())
                        .handleHomeStart();
                setCacheInfo(caseInfor);
            }
            if ( mCacheShow != null ) {
                jsonString.put("showInfo", new JSONArray(mCacheShow));
            } else {
                jsonString.put("showInfo",new JSONArray(mDetaultShow));
            }
            result = jsonString;
        } catch (JSONException e) {
            AppLogger.logError("JSONE", e.toString());
        }
        return result;
    }

	/**
	 * Unlike getJSonInfo, this fetches and rebuilds the cache on every call; it returns null if
	 * parsing fails.
	 */
	public static JSONArray getShowInfo() {
		JSONArray result = null;
		try {
			if ( !hasInitFocusInfo ) {
				// 初始化聚焦点数据
				initFocusInfo();
			}
            SpeakCaseInfor caseInfor = SpeakCaseManager.getInstance(ViaFlyApp.getInstance())
                    .handleHomeStart();
			setCacheInfo(caseInfor);
			if ( mCacheShow != null ) {
				result = new JSONArray(mCacheShow);
			} else {
				result = new JSONArray(mDetaultShow);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * 用联系人姓名替换前三条默认聚焦点中的示例姓名
	 */
	public static JSONArray getUpdateContactInfo(String contactName1, String contactName2) {
		// The names are inserted literally, with quotes and backslashes escaped. Only the first
		// three defaults are used, never the cached items.
		String updateItem = mDefaultItem[0].replace("张三", FocusListView.escapeQuoted(contactName1)).replace("李四", FocusListView.escapeQuoted(contactName2));
		// Builds a three-element array. For example, with contactName1 "A", "打电话给张三" becomes
		// "打电话给A", and the contacts entry receives both names.
		StringBuilder jsonString = new StringBuilder();
		jsonString.append("[");
		jsonString.append(updateItem);
		jsonString.append(",");
		jsonString.append(mDefaultItem[1].replace("张三", FocusListView.escapeQuoted(contactName1)).replace("李四", FocusListView.escapeQuoted(contactName2)));
		jsonString.append(",");
		jsonString.append(mDefaultItem[2].replace("张三", FocusListView.escapeQuoted(contactName1)).replace("李四", FocusListView.escapeQuoted(contactName2)));
		jsonString.append("]");
		JSONArray result = null;
		try {
			// Result stays null if the substituted text does not parse.
			result = new JSONArray(jsonString.toString());
		} catch (JSONException e) {
			AppLogger.logError("BadItemData", e.toString());
		}
		return result;
	}

	/**
	 * Fills both maps by index pairing and sets the flag only after every ID has its default.
	 */
	private static void initFocusInfo() {
		for (int i = 0; i < mIdArray.length; i++) {
			mShowInfo.put(mIdArray[i], mDefaultItem[i]);
			mYYShowInfo.put(mIdArray[i], mDefaultItem[i]);
		}
		hasInitFocusInfo = true;
	}

	/**
	 * The parameter shadows the field and is stored as given. Mode 0 uses the Mandarin flags, mode
	 * 1 the Cantonese ones, and any other value falls back to Mandarin. The result has the form
	 * {"itemShow":[18 booleans]}, or null on a JSON error.
	 */
	public static JSONObject invalidLanguageModeShow(int mLanguageMode) {
		boolean[] invalidSetting = null;
		JSONObject result = new JSONObject();
		WidgetFocusListView.mLanguageMode = mLanguageMode;
		JSONArray invalidArrayJson = new JSONArray();
		if (WidgetFocusListView.mLanguageMode == 0) {
			invalidSetting = focusInvalidPTH;
		} else if (WidgetFocusListView.mLanguageMode == 1) {
			invalidSetting = focusInvalidYY;
		}
		if (invalidSetting == null) {
			invalidSetting = focusInvalidPTH;
		}
		for (int i = 0; i < invalidSetting.length; i++) {
			invalidArrayJson.put(invalidSetting[i]);
		}
		try {
			result.put("itemShow", invalidArrayJson);
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * 重新初始化聚焦点主导航
	 */
	public static void setCacheInfo(SpeakCaseInfor info) {
	    // A null info or null language throws, and the catch turns that into the same early return
	    // as a non-"prc" language, leaving mCacheShow unchanged.
	    try {
	        // 普通话模式
            if (!info.getLanguage().equals("prc"))
                return ;
        } catch (Exception e) {
            return ;
        }
		// Items are applied in list order, so a later item with the same focus ID replaces an
		// earlier one.
		List<SpeakCaseItem> itemList = info.getSpeakCaseList();
		for (int i = 0; i < itemList.size(); i++) {
			analysisSpeakItem(itemList.get(i));
		}
		StringBuilder jsonString = new StringBuilder();
		jsonString.append("[");
		// Joins all eighteen entries in mIdArray order with commas between them, so the output
		// order stays fixed whatever the server order.
		for (int i = 0; i < mIdArray.length; i++) {
			jsonString.append((String) mShowInfo.get(mIdArray[i]));
			if (i < mIdArray.length - 1)
				jsonString.append(",");
		}
		jsonString.append("]");
		WidgetFocusListView.mCacheShow = jsonString.toString();
	}

	/**
	 * Same mapping idea as analysisSpeakItem, but "data_transfer" also maps to focus_cmbusiness,
	 * website tags get no special case and action is read without a null check.
	 */
	private String switchFocus(String focusType, String action) {
		String result = null;
		if (focusType.equals("app")) {
			if (action.equals("search")) {
				result = "focus_appsearch";
			} else {
				result = "focus_app";
			}
		} else if (focusType.contains("telephone_")
				|| focusType.equals("data_transfer")) {
			result = "focus_cmbusiness";
		} else if (focusType.equals("train") || focusType.equals("flight")) {
			result = "focus_flight";
		} else {
			result = "focus_" + focusType;
		}
		return result;
	}

	/**
	 * Replaces only IDs already present, matching the rule in analysisSpeakItem.
	 */
	private void updateShowItem(String focsuType, String describeString) {
		if (mShowInfo.containsKey(focsuType)) {
			mShowInfo.put(focsuType, describeString);
		}
	}

	/**
	 * Rebuilds the default array from mDefaultItem; the last entry is appended after the loop so
	 * no trailing comma appears.
	 */
	public String getDefaultJsonString() {
		StringBuilder jsonString = new StringBuilder();
		jsonString.append("[");
		for (int i = 0; i < mIdArray.length - 1; i++) {
			jsonString.append(mDefaultItem[i]);
			jsonString.append(",");
		}
		jsonString.append(mDefaultItem[mIdArray.length - 1]);
		jsonString.append("]");
		return jsonString.toString();
	}

	/**
	 * Writes the static field, so the change is seen by every instance and by
	 * invalidLanguageModeShow.
	 */
	public void setLanguageMode(int languageMode) {
		mLanguageMode = languageMode;
	}
}
