/*
 * Builds the JSON payload for a list of voice-command example cards. Each card is a single-quoted
 * object literal string that org.json's lenient parser accepts, stored in mShowInfo under a focus
 * ID. getJSonInfo first runs initFocusInfo once to load the built-in cards, the display order and
 * the boolean show-control arrays. It then returns the cached card list, or the default one.
 * setCacheInfo builds the cache: it passes each speak case it is given through analysisSpeakItem
 * to overwrite matching cards, then joins the cards in display order. All state is static and
 * shared by every caller, and initFocusInfo must run before setCacheInfo reads mDefaultIdArry.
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

public class FocusListView {

	/**
	 * Set to false by initFocusInfo just before it is read, so loading takes the branch with the
	 * 17-entry display order.
	 */
	private static boolean isCMCC = false;

	/**
	 * Text of a JSON boolean array, one value per card in mDefaultIdArry order, used for every
	 * mode other than 1; null until initFocusInfo runs.
	 */
	private static String showControlPTH;

	/**
	 * Same form as showControlPTH but used when the mode index is 1.
	 */
	private static String showControlYY;

	/**
	 * Guards the one-time load; both public entry points check it before touching the control
	 * strings or maps.
	 */
	private static boolean hasInitFocusInfo = false;

	/**
	 * Order in which cards are emitted, set by initFocusInfo; its length must match the number of
	 * values in the active control array.
	 */
	private static String[] mDefaultIdArry;

	private static boolean[] mIdArrayPTH;

	// 焦点列表初始化详细信息
	private static final String[] mInitItemInfos = {
			// focus-打电话
			"{foucsID:'focus_telephone',"
					+ "describeTitle : '“打电话给张三”',"
					+ "describeFunc : '打电话',"
					+ "details : '“打电话给张三”"
					+ "<br>"
					+ "“给张三打电话”"
					+ "<br>"
					+ "“帮我接通张三的电话”"
					+ "<br>"
					+ "“呼叫13888888888”"
					+ "'}",
			// focus-短信
			"{foucsID:'focus_message',"
					+ "describeTitle : '“发短信给张三”',"
					+ "describeFunc : '发短信',"
					+ "details : '“发短信给张三”"
					+ "<br>"
					+ "“发短信给老大,我马上就到”"
					+ "<br>"
					+ "“发短信给10086,查询余额”"
					+ "<br>"
					+ "“回复王五的短信”"
					+ "'}",
			// focus-联系人
			"{foucsID:'focus_contacts',"
					+ "describeTitle : '“把张三的号码发给李四”',"
					+ "\tdescribeFunc : '联系人',"
					+ "details : '“把张三的号码发给李四”"
					+ "<br>"
					+ "“新建联系人,张三,号码是138...”"
					+ "<br>" + "“张三的号码是多少？”" + "'}",
			// focus-提醒
			"{foucsID:'focus_schedule',"
					+ "describeTitle : '“提醒我九点开会”',"
					+ "\tdescribeFunc : '提醒',"
					+ "details : '“提醒我九点开会”"
					+ "<br>"
					+ "“八点半提醒我给爸爸打电话”"
					+ "<br>"
					+ "“半个小时后提醒我去开会”"
					+ "<br>"
					+ "“下周六早上八点提醒我买家具”" + "'}",
			// focus-音乐
			"{foucsID:'focus_music',"
					+ "describeTitle : '“来一首飞得更高”',"
					+ "\tdescribeFunc : '音乐',"
					+ "details : '“来一首飞得更高”"
					+ "<br>"
					+ "“我想听刘德华的歌”"
					+ "<br>"
					+ "“我想听江南style”"
					+ "<br>"
					+ "“播放汪峰的飞得更高”" + "'}",
			// focus-戏
			"{foucsID:'focus_videoandcinemas',"
					+ "describeTitle:'“最近上映的电影”',"
					+ "describeFunc:'查影讯影院',"
					+ "details:'“最近上映的电影”"
					+ "<br>"
					+ "“致青春好看吗”"
					+ "<br>"
					+ "“搜索热门电影”"
					+ "<br>"
					+"“附近的电影院”"+"'}",
			// focus-应用
			"{foucsID:'focus_app',"
					+ "describeTitle : '“打开相机”',"
					+ "\tdescribeFunc : '打开应用',"
					+ "details : '“打开相机”"
					+ "<br>" + "“启动手机QQ”"
					+ "<br>" + "“启动愤怒的小鸟”" + "'}",
			// focus-应用推荐
			"{foucsID:'focus_appsearch',"
					+ "describeTitle : '“下载星辰输入法”',"
					+ "\tdescribeFunc : '搜索应用',"
					+ "details : '“下载星辰输入法”"
					+ "<br>"
					+ "“搜索新浪微博”"
					+ "<br>"
					+ "“下载水果忍者”" + "'}",

			// focus-餐饮美食
			"{foucsID:'focus_restaurant',"
					+ "describeTitle : '“附近有什么好吃的”',"
					+ "describeFunc : '餐饮美食',"
					+ "details : '“附近有什么好吃的”"
					+ "<br>"
					+ "“北京西直门附近的川菜馆”"
					+ "<br>"
					+ "“附近有没有肯德基”"
					+ "<br>"
					+ "“附近有没有火锅店”" + "'}",

			// focus--航班
			"{foucsID:'focus_flight',"
					+ "describeTitle : '“从广州去北京的航班”',"
					+ "describeFunc : '火车航班',"
					+ "details : '“从广州去北京的航班”"
					+ "<br>"
					+ "“查询明天从北京到上海的火车”"
					+ "<br>"
					+ "“有没有明天到广州的航班”"
					+ "<br>"
					+ "“6月15号成都回广州的飞机票”"
					+ "'\t"
					+ "}",

			// fouce-酒店
			"{foucsID:'focus_hotel',"
					+ "describeTitle : '“广州天河区的酒店”',"
					+ "describeFunc : '查询酒店',"
					+ "details : '“广州天河区的酒店”"
					+ "<br>"
					+ "“北京海淀区附近的酒店”"
					+ "<br>" + "“附近有哪些酒店”" + "'}",

			// focus-天气
			"{foucsID:'focus_weather',"
					+ "describeTitle : '“北京的天气怎么样”',"
					+ "describeFunc : '查询天气',"
					+ "details : '“北京的天气怎么样”"
					+ "<br>"
					+ "“查询上海的天气”"
					+ "<br>"
					+ "“明天会不会下雨？”"
					+ "<br>" + "“广州明天的雨大吗？”" + "'}",

			// focus-股票
			"{foucsID:'focus_stock',"
					+ "describeTitle : '“星辰公司的股票”',"
					+ "\tdescribeFunc : '查询股票',"
					+ "details : '“星辰公司的股票”"
					+ "<br>"
					+ "“查询蓝海通信的股票”"
					+ "<br>"
					+ "“星辰公司的股价怎么样”"
					+ "<br>"
					+ "“查询002230的股票”" + "'}",

			// focus-话费流量
			"{foucsID:'focus_cmbusiness',"
					+ "describeTitle : '“我的话费还有多少”',"
					+ "describeFunc : '话费流量',"
					+ "details : '“我的话费还有多少”"
					+ "<br>"
					+ "“我用了多少流量了”"
					+ "<br>"
					+ "“我想交100块钱话费”"
					+ "<br>"
					+ "“帮弟弟交50块钱话费”"
					+ "'}",

			// focus-地图导航
			"{foucsID:'focus_map',"
					+ "describeTitle : '“北京西直门怎么走”',"
					+ "describeFunc : '地图导航',"
					+ "details : '“北京西直门怎么走”"
					+ "<br>"
					+ "“北京西站的位置”"
					+ "<br>" + "“广州天河广场在哪”" + "'}",

			// focus-上网搜索
			"{foucsID:'focus_websearch',"
					+ "describeTitle : '“打开新浪网”',"
					+ "describeFunc : '上网搜索',"
					+ "details : '“打开新浪网”"
					+ "<br>"
					+ "“搜索星辰公司”"
					+ "<br>"
					+ "“百度一下今年高考作文”"
					+ "'}",

			// focus-听新闻
			"{foucsID:'focus_news',"
					+ "describeTitle : '“我想听新闻”',"
					+ "describeFunc : '听新闻',"
					+ "details : '“我想听新闻”"
					+ "<br>"
					+ "“最近有什么热门的新闻”"
					+ "<br>"
					+ "“播放最近的新闻”"
					+ "<br>" + "“娱乐新闻”" + "'}",

			// focus-翻译
			"{foucsID:'focus_translation',"
					+ "describeTitle : '“翻译很高兴认识你”',"
					+ "describeFunc : '翻译',"
					+ "details : '“翻译很高兴认识你”"
					+ "<br>"
					+ "“汉堡包多少钱一个英文怎么讲”"
					+ "<br>" + "“一会儿见的英文怎么讲”"
					+ "'}",

			// focus-聊天
			"{foucsID:'focus_dialog',"
					+ "describeTitle : '“给我讲个笑话”',"
					+ "describeFunc : '聊天',"
					+ "\tdetails : '“给我讲个笑话吧”"
					+ "<br>"
					+ "“2乘以2加上3等于多少”"
					+ "<br>"
					+ "“鱼香肉丝怎么做？”"
					+ "<br>"
					+ "“介绍一下美国”"
					+ "'}" };

	// 完整版本 -- focus默认排列顺序
	private static String[] mInitId_CMCC = { "focus_telephone",
			"focus_message", "focus_contacts", "focus_schedule",
			"focus_music", "focus_videoandcinemas", "focus_app",
			"focus_appsearch", "focus_restaurant",
			"focus_flight", "focus_hotel", "focus_weather", "focus_stock",
			"focus_cmbusiness", "focus_map", "focus_websearch",
			"focus_news", "focus_translation", "focus_dialog" };

	// ViaFly版本 -- focus默认排列顺序
	private static String[] mInitId_ViaFly = { "focus_telephone",
			"focus_message", "focus_contacts", "focus_schedule",
			"focus_music", "focus_videoandcinemas", "focus_app",
			"focus_appsearch", "focus_restaurant",
			"focus_flight", null, "focus_weather", "focus_stock",
			null, "focus_map", "focus_websearch",
			"focus_news", "focus_translation", "focus_dialog" };

	/**
	 * Same order as mInitId_ViaFly without its two null slots (hotel and cmbusiness), so its 17
	 * positions line up with ViaFlyInvalidPTH and ViaFlyInvalidYY. In mode 1 the true entries at
	 * 0, 1, 4, 10 and 16 select telephone, message, music, weather and dialog. The boolean arrays
	 * below must stay above the strings built from them, because static initializers run top to
	 * bottom.
	 */
	private static String[] mShowId_ViaFly = { "focus_telephone",
			"focus_message", "focus_contacts", "focus_schedule",
			"focus_music", "focus_videoandcinemas", "focus_app",
			"focus_appsearch", "focus_restaurant",
			"focus_flight", "focus_weather", "focus_stock",
			"focus_map", "focus_websearch",
			"focus_news", "focus_translation", "focus_dialog" };

	// 完整版本-语音模式属性
	private static boolean[] CMCCInvalidPTH = { true, true, true, true,
			true, true, true, true, true, true, true, true, true,
			true, true, true, true, true, true };

	// 完整版本-语言模式属性
	private static boolean[] CMCCInvalidYY = { true, true, false, false, true,
			false, false, false, false, false, false, true, false, false, false, false,
			false, false, true };

	// 完整版本-展示模版
	private static String CMCCShowControlPTH = "["
			+ CMCCInvalidPTH[0] + ", " + CMCCInvalidPTH[1] + ", "
			+ CMCCInvalidPTH[2] + ", " + CMCCInvalidPTH[3] + ", "
			+ CMCCInvalidPTH[4] + ", " + CMCCInvalidPTH[5] + ", "
			+ CMCCInvalidPTH[6] + "," + CMCCInvalidPTH[7] + ", "
			+ CMCCInvalidPTH[8] + ", " + CMCCInvalidPTH[9] + ", "
			+ CMCCInvalidPTH[10] + ", " + CMCCInvalidPTH[11] + ", "
			+ CMCCInvalidPTH[12] + ", " + CMCCInvalidPTH[13] + ", "
			+ CMCCInvalidPTH[14] + ", " + CMCCInvalidPTH[15] + ","
			+ CMCCInvalidPTH[16] + ", " + CMCCInvalidPTH[17] + ", "
			+ CMCCInvalidPTH[18] + "]";

	// 完整版本-语言模版
	private static String CMCCShowControlYY = "["
			+ CMCCInvalidYY[0] + ", " + CMCCInvalidYY[1] + ", "
			+ CMCCInvalidYY[2] + ", " + CMCCInvalidYY[3] + ", "
			+ CMCCInvalidYY[4] + ", " + CMCCInvalidYY[5] + ", "
			+ CMCCInvalidYY[6] + "," + CMCCInvalidYY[7] + ", "
			+ CMCCInvalidYY[8] + ", " + CMCCInvalidYY[9] + ", "
			+ CMCCInvalidYY[10] + ", " + CMCCInvalidYY[11] + ", "
			+ CMCCInvalidYY[12] + ", " + CMCCInvalidYY[13] + ", "
			+ CMCCInvalidYY[14] + ", " + CMCCInvalidYY[15] + ","
			+ CMCCInvalidYY[16] + ", " + CMCCInvalidYY[17] + ", "
			+ CMCCInvalidYY[18] + "]";

	// ViaFly-焦点列表
	private String[] mIdArrayYY = { "focus_telephone", "focus_message",
			"focus_music", "focus_weather", "focus_dialog" };// 焦点列表——初始ID顺序

	// ViaFly-语音模式属性
	private static boolean[] ViaFlyInvalidPTH = { true, true, true, true, true,
			true, true, true, true, true, true, true, true, true, true, true,
			true };

	// ViaFly-语言模式属性
	private static boolean[] ViaFlyInvalidYY = { true, true, false, false, true,
			false, false, false, false, false, true, false, false, false,
			false, false, true };

	// ViaFly-展示模版
	private static String ViaFlyShowControlPTH = "["
			+ ViaFlyInvalidPTH[0] + ", " + ViaFlyInvalidPTH[1] + ", "
			+ ViaFlyInvalidPTH[2] + ", " + ViaFlyInvalidPTH[3] + ", "
			+ ViaFlyInvalidPTH[4] + ", " + ViaFlyInvalidPTH[5] + ", "
			+ ViaFlyInvalidPTH[6] + "," + ViaFlyInvalidPTH[7] + ", "
			+ ViaFlyInvalidPTH[8] + ", " + ViaFlyInvalidPTH[9] + ", "
			+ ViaFlyInvalidPTH[10] + ", " + ViaFlyInvalidPTH[11] + ", "
			+ ViaFlyInvalidPTH[12] + ", " + ViaFlyInvalidPTH[13] + ", "
			+ ViaFlyInvalidPTH[14] + ", " + ViaFlyInvalidPTH[15] + ","
			+ ViaFlyInvalidPTH[16] + "]";

	// ViaFly-语言模式
	private static String ViaFlyShowControlYY = "["
			+ ViaFlyInvalidYY[0] + ", " + ViaFlyInvalidYY[1] + ", "
			+ ViaFlyInvalidYY[2] + ", " + ViaFlyInvalidYY[3] + ", "
			+ ViaFlyInvalidYY[4] + ", " + ViaFlyInvalidYY[5] + ", "
			+ ViaFlyInvalidYY[6] + "," + ViaFlyInvalidYY[7] + ", "
			+ ViaFlyInvalidYY[8] + ", " + ViaFlyInvalidYY[9] + ", "
			+ ViaFlyInvalidYY[10] + ", " + ViaFlyInvalidYY[11] + ", "
			+ ViaFlyInvalidYY[12] + ", " + ViaFlyInvalidYY[13] + ", "
			+ ViaFlyInvalidYY[14] + ", " + ViaFlyInvalidYY[15] + ","
			+ ViaFlyInvalidYY[16] + "]";

	/**
	 * Focus ID to card literal. analysisSpeakItem can overwrite only IDs that initFocusInfo put
	 * here, so items mapping to any other ID are dropped.
	 */
	private static HashMap mShowInfo = new HashMap();

	private static HashMap mYYShowInfo = new HashMap();

	/**
	 * Joined card array from the last completed setCacheInfo. While it is null, getJSonInfo
	 * retries building it on each call and falls back to the defaults.
	 */
	private static String mCacheShow = null;

	/**
	 * Maps the item's first focus entry to a card ID and, if that ID already has a card, replaces
	 * the card with one built from the item's description, name and examples. For example, "app"
	 * with action "search" gives focus_appsearch, "train" gives focus_flight, and "weather" falls
	 * through to focus_weather. Any exception, such as an empty focus list or a null example list,
	 * is logged and leaves the previous card in place.
	 */
	public static void analysisSpeakItem(SpeakCaseItem item) {
		try {
			String tempID;
			String linkString = (String) item.getFocusList().get(0);

			if (linkString.equals("app")) {
				if (item.getAction() != null
						&& item.getAction().equals("search")) {
					tempID = "focus_" + "appsearch";
				} else {
					tempID = "focus_" + "app";
				}
			} else if (linkString.contains("telephone_")) {
				// Any entry containing telephone_ maps here. After the ViaFly load this ID has no
				// card, so the containsKey check below drops such items.
				tempID = "focus_" + "cmbusiness";
			} else if (linkString.equals("train")
					|| linkString.equals("flight")) {
				tempID = "focus_" + "flight";
			} else if (linkString.equals("website")
					|| linkString.equals("websearch")) {
				tempID = "focus_" + "websearch";
			} else if ("video".equals(linkString)
					|| "cinemas".equals(linkString)) {
				tempID = "focus_" + "videoandcinemas";
			} else {
				tempID = "focus_" + linkString;
			}
			if (mShowInfo.containsKey(tempID)) {
				StringBuilder sb = new StringBuilder();

				sb.append("{foucsID:'").append(tempID).append("',");
				// Values from the item go through escapeQuoted because each one sits inside single
				// quotes in the literal that JSONArray parses later.
				sb.append("describeTitle : ").append("'" + "“")
						.append(escapeQuoted(item.getDesc())).append("”',");
				sb.append("describeFunc : ").append("'").append(escapeQuoted(item.getName()))
						.append("',");

				sb.append("details : '");
				List<String> examples = item.getExampleList();
				// Each example is followed by <br>, so examples a and b give details
				// '“a”<br>“b”<br>'. The text ends in a break, unlike the built-in cards.
				for (int i = 0; i < examples.size(); i++) {
					sb.append("“").append(escapeQuoted(examples.get(i))).append("”");
					sb.append("<br>");
				}
				sb.append("'}");

				// 保存
				mShowInfo.put(tempID, sb.toString());
			}

		} catch (Exception e) {
			AppLogger.i("Bad item data", e.toString());
		}
	}

	/**
	 * String.valueOf turns null into the text null instead of throwing. Backslashes are doubled
	 * before quotes are escaped, so it's becomes it\'s. In the reverse order the added backslash
	 * would itself be doubled to it\\'s, which ends the quoted value early.
	 */
	static String escapeQuoted(String s) {
		return String.valueOf(s).replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * Joins the cards in mDefaultIdArry order with commas and no trailing comma, by appending the
	 * last card outside the loop. An ID without a card appends the text null, which the parser
	 * reads as a null element.
	 */
	private static String getDefaultShowInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (int i = 0; i < mDefaultIdArry.length - 1; i++) {
			sb.append((String) mShowInfo.get(mDefaultIdArry[i]));
			sb.append(",");
		}

		sb.append((String) mShowInfo.get(mDefaultIdArry[mDefaultIdArry.length - 1]));
		sb.append("]");
		return sb.toString();
	}

	/**
	 * A mode index of 1 selects the YY control array and every other value the PTH one. Returns
	 * null if any of the array texts fails to parse.
	 */
	public static JSONObject getJSonInfo(int mIndexOfMode) {
		JSONObject jObject = null;
		try {
			jObject = new JSONObject();

			if (!hasInitFocusInfo) {
				initFocusInfo();
			}
			// 控制参数
			if (mIndexOfMode == 1) {
				jObject.put("showControl", new JSONArray(showControlYY));
			} else {
				jObject.put("showControl", new JSONArray(showControlPTH));
			}
			// If setCacheInfo returns early, for a language other than prc or a null result,
			// mCacheShow stays null and this rebuild runs again on the next call.
			if (null == mCacheShow) {// 再次生成
				setCacheInfo(SpeakCaseManager.getInstance(
						ViaFlyApp.getInstance()).handleHomeStart());
			}
			// 进行数据展示
			if (null != mCacheShow) { // 优先展示缓存
				jObject.put("showInfo", new JSONArray(mCacheShow));
			} else {
				jObject.put("showInfo", new JSONArray(getDefaultShowInfo()));// 默认展示
			}
		} catch (JSONException e) {
			AppLogger.i("JSONE", e.toString());
			jObject = null;
		}
		return jObject;
	}

	/**
	 * Loads the built-in cards into both maps by position. mInitItemInfos, mInitId_CMCC and
	 * mInitId_ViaFly are parallel 19-entry arrays, so card text i belongs to ID i.
	 */
	private static void initFocusInfo() {
		// ViaFly版本
		isCMCC = false;
		if (isCMCC) {
			showControlPTH = CMCCShowControlPTH;
			showControlYY = CMCCShowControlYY;
			mDefaultIdArry = mInitId_CMCC;
			for (int i = 0; i < mInitId_CMCC.length; i++) {
				mShowInfo.put(mInitId_CMCC[i], mInitItemInfos[i]);
				mYYShowInfo.put(mInitId_CMCC[i], mInitItemInfos[i]);
			}
		} else {
			showControlPTH = ViaFlyShowControlPTH;
			showControlYY = ViaFlyShowControlYY;
			mDefaultIdArry = mShowId_ViaFly;
			// Loops over the 19 shared positions and skips null IDs. The hotel and cmbusiness
			// cards are therefore never stored, and the 17 stored IDs match mShowId_ViaFly.
			for (int i = 0; i < mInitId_CMCC.length; i++) {
				if (mInitId_ViaFly[i] != null) {
					mShowInfo.put(mInitId_ViaFly[i], mInitItemInfos[i]);
					mYYShowInfo.put(mInitId_ViaFly[i], mInitItemInfos[i]);
				}
			}
		}

		// Only this line sets the flag, so later calls skip reloading, and cards overwritten by
		// analysisSpeakItem are not reset to the built-in text.
		hasInitFocusInfo = true;
	}

	/**
	 * Returns the same control array as getJSonInfo, under the key itemShow and without any cards;
	 * returns null on a parse failure.
	 */
	public static JSONObject invalidLanguageModeShow(int mIndexOfMode) {
		JSONObject jObject = new JSONObject();;
		try {
			if (!hasInitFocusInfo) {
				initFocusInfo();
			}
			if (mIndexOfMode == 1) {
				jObject.put("itemShow", new JSONArray(showControlYY));
			} else {
				jObject.put("itemShow", new JSONArray(showControlPTH));// 普通模式
			}
		} catch (JSONException e) {
			e.printStackTrace();
			jObject = null;
		}
		
		return jObject;
	}

	public static void setCacheInfo(SpeakCaseInfor speakCaseInfor) {
		// 仅考虑中文版本
		try {
			// A null argument or null language throws here and is caught, so the method returns
			// with the cache and cards unchanged.
			if (!speakCaseInfor.getLanguage().equals("prc")) {
				return;
			}
		} catch (Exception e) {
			return;
		}

		SpeakCaseItem speakCaseItem = null;
		List itemList = speakCaseInfor.getSpeakCaseList();
		// Items are applied in list order, so when two items map to the same ID the later one
		// wins.
		for (int i = 0; i < itemList.size(); i++) {
			speakCaseItem = (SpeakCaseItem) itemList.get(i);
			// 更新该项信息
			analysisSpeakItem(speakCaseItem);
		}

		StringBuilder sb = new StringBuilder();
		sb.append("[");
		// Relies on mDefaultIdArry having been set by initFocusInfo. The comma is skipped inside
		// the loop on the last index; this gives the same text getDefaultShowInfo would build from
		// the same map.
		for (int i = 0; i < mDefaultIdArry.length; i++) {
			sb.append((String) mShowInfo.get(mDefaultIdArry[i]));
			if (i < mDefaultIdArry.length - 1) {
				sb.append(",");
			}
		}
		sb.append("]");
		// getJSonInfo reuses this string on every call until setCacheInfo runs again.
		mCacheShow = sb.toString();
	}

}
