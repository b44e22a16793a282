/*
 * Client for the operation server. Each public request method fills a ParamList, and send() packs
 * it with the AppConfig fields into an XML request. It then posts the request and returns an id
 * that also keys the pending map. The HTTP layer calls back onResult or onError on this object,
 * and either one first removes the id from pending, so an answer for a cancelled or already
 * handled request is dropped. onResult reads the answer with the DOM parser, and parse() picks the
 * entity from the request's operation type, using resTypes to recognise a resource download.
 * deliver then passes the code, entity, id and type to the listener, if there is one.
 */
package com.iflytek.yd.business.operation.impl;

import com.iflytek.yd.business.operation.entity.AppConfig;
import com.iflytek.yd.business.operation.entity.BasicInfo;
import com.iflytek.yd.business.operation.entity.CallLog;
import com.iflytek.yd.business.operation.entity.DownResInfo;
import com.iflytek.yd.business.operation.entity.GreetingInfo;
import com.iflytek.yd.business.operation.entity.GreetingItem;
import com.iflytek.yd.business.operation.entity.LoginInfo;
import com.iflytek.yd.business.operation.entity.NetworkSkinInfo;
import com.iflytek.yd.business.operation.entity.NetworkSkinInfoItem;
import com.iflytek.yd.business.operation.entity.NewsSourceOrCategory;
import com.iflytek.yd.business.operation.entity.NoticeInfo;
import com.iflytek.yd.business.operation.entity.NoticeItem;
import com.iflytek.yd.business.operation.entity.RunConfigInfo;
import com.iflytek.yd.business.operation.entity.SpeakCaseInfor;
import com.iflytek.yd.business.operation.entity.SpeakCaseItem;
import com.iflytek.yd.business.operation.entity.StatisticsLog;
import com.iflytek.yd.business.operation.entity.TokenInfo;
import com.iflytek.yd.business.operation.entity.UpLogInfo;
import com.iflytek.yd.business.operation.entity.UpdateInfo;
import com.iflytek.yd.business.operation.entity.UpdateType;
import com.iflytek.yd.business.operation.entity.UserLog;
import com.iflytek.yd.business.operation.interfaces.DownResType;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.interfaces.OperationManager;
import com.iflytek.yd.business.operation.interfaces.OperationType;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.http.factory.HttpRequestFactory;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.http.interfaces.HttpSimpleRequest;
import com.iflytek.yd.http.listener.OnHttpRequestListener;
import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.xml.XmlDoc;
import com.iflytek.yd.util.xml.XmlElement;
import com.iflytek.yd.util.xml.XmlPacker;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The operation server client. Each request method packs
 * &lt;request&gt;&lt;cmd/&gt;&lt;base/&gt;&lt;param/&gt;&lt;/request&gt; (cmd from OperationCommand, base from
 * the AppConfig, tags from TagName), posts it to the server URL and returns the request id. The
 * answer &lt;response&gt;&lt;status/&gt;&lt;desc/&gt;...&lt;/response&gt; is parsed into the entity of the
 * operation type and handed to the listener with error code 0; a transport error, an empty or an
 * unreadable answer reaches the listener as an error code with a null result.
 */
public class OperationManagerImpl implements OperationManager, OnHttpRequestListener {
	private static final String TAG = "OperationManager";

	/** The answer was empty. */
	public static final int ERROR_RESULT_EMPTY = 801703;
	/** The answer could not be read. */
	public static final int ERROR_RESULT_PARSE = 801704;

	/**
	 * Compared with the answer's status text ignoring case, so SUCCESS also counts, while a
	 * missing status (null) never matches.
	 */
	private static final String STATUS_SUCCESS = "success";

	/**
	 * May be null; deliver then drops every outcome.
	 */
	private final OnOperationResultListener listener;
	private final HttpContext httpContext;
	/**
	 * May be null; pack then writes an empty base element instead of the client fields.
	 */
	private final AppConfig appConfig;
	/**
	 * Every request of this instance is posted to this one URL.
	 */
	private final String url;

	/**
	 * Requests still waiting for an answer, keyed by id; the map is also the lock that guards
	 * resTypes and lastId. A request leaves it on its answer, its error or a cancel, and only a
	 * request still found here reaches the listener.
	 */
	private final HashMap<Long, HttpSimpleRequest> pending = new HashMap<Long, HttpSimpleRequest>();
	/** The resource type asked for by each pending get-down-res request. */
	private final HashMap<Long, Integer> resTypes = new HashMap<Long, Integer>();
	/**
	 * Most recent request sent; cancel() reads it without the lock, so with callers on several
	 * threads it is whichever assignment happened last.
	 */
	private HttpSimpleRequest current;
	/**
	 * Last id handed out, so ids from this instance strictly increase even when two requests start
	 * in the same millisecond.
	 */
	private long lastId;

	public OperationManagerImpl(OnOperationResultListener listener, HttpContext httpContext,
			AppConfig appConfig, String url) {
		this.listener = listener;
		this.httpContext = httpContext;
		this.appConfig = appConfig;
		this.url = url;
	}

	// ------------------------------------------------------------------ requests

	@Override
	public long getRunConfig() {
		// An empty ParamList still gives an empty param element, so only cmd and base carry data;
		// the answer is parsed as a RunConfigInfo.
		return send(OperationType.GET_CONFIG, OperationCommand.config, new ParamList());
	}

	@Override
	public long getCustomizeInfo(String imei, String version) {
		ParamList p = new ParamList();
		p.addParam(TagName.IMEI, imei);
		p.addParam(TagName.Version, version);
		return send(OperationType.GET_CUSTOMIZE_INFO, OperationCommand.getcustomize, p);
	}

	@Override
	public long getRecommendInfo(String imei, String version) {
		ParamList p = new ParamList();
		p.addParam(TagName.IMEI, imei);
		p.addParam(TagName.Version, version);
		return send(OperationType.GET_RECOMMEND_INFO, OperationCommand.getrecommend, p);
	}

	@Override
	public long getAboutInfo(String aboutType, String version) {
		ParamList p = new ParamList();
		p.addParam(TagName.Type, aboutType);
		p.addParam(TagName.Version, version);
		return send(OperationType.GET_ABOUT_INFO, OperationCommand.getabout, p);
	}

	@Override
	public long getSrokeUrl() {
		return send(OperationType.GET_STROKE_URL, OperationCommand.getstroke, new ParamList());
	}

	@Override
	public long getHotWordInfo(String imei, String version) {
		ParamList p = new ParamList();
		p.addParam(TagName.IMEI, imei);
		p.addParam(TagName.Version, version);
		return send(OperationType.GET_HOT_WORD, OperationCommand.gethotword, p);
	}

	@Override
	public long getMoreSkinInfo(String skinVersion) {
		ParamList p = new ParamList();
		p.addParam(TagName.Version, skinVersion);
		// No resource type is recorded here, yet parse still reads the answer as a skin list
		// because the operation type is GET_MORE_SKIN.
		return send(OperationType.GET_MORE_SKIN, OperationCommand.getskin, p);
	}

	@Override
	public long getFeeInfo(String regionId) {
		ParamList p = new ParamList();
		p.addParam(TagName.id, regionId);
		return send(OperationType.GET_FEE_INFO, OperationCommand.getfeeInfo, p);
	}

	@Override
	public long checkVersion(int channelId) {
		ParamList p = new ParamList();
		// The channel goes in a df tag inside param, while pack also writes df into base from
		// appConfig, so the request carries df in both elements.
		p.addParam(TagName.df, channelId);
		return send(OperationType.CHECK_VERSION, OperationCommand.version, p);
	}

	@Override
	public long feedBack(int channelId, String summary, String content) {
		ParamList p = new ParamList();
		p.addParam(TagName.Type, channelId);
		p.addParam(TagName.content, summary);
		p.addParam(TagName.Contact, content);
		return send(OperationType.FEED_BACK, OperationCommand.feedback, p);
	}

	/**
	 * The recording is named by its path; the server fetches nothing, so only the path goes out.
	 */
	@Override
	public long feedBackRecord(int channelId, String summary, String content, String dataPath) {
		ParamList p = new ParamList();
		p.addParam(TagName.Type, channelId);
		p.addParam(TagName.content, summary);
		p.addParam(TagName.Contact, content);
		p.addParam(TagName.filename, dataPath);
		// Uses the same feedback command as feedBack; only the operation type, and so the type the
		// listener sees, differs.
		return send(OperationType.SUGGESTION_FEEDBACK, OperationCommand.feedback, p);
	}

	@Override
	public long forwardFriends(String ids) {
		ParamList p = new ParamList();
		p.addParam(TagName.Number, ids);
		return send(OperationType.FORWARD_FRIENDS, OperationCommand.forward, p);
	}

	@Override
	public long getUserDict(String version, String dictName) {
		ParamList p = new ParamList();
		p.addParam(TagName.Version, version);
		p.addParam(TagName.name, dictName);
		return send(OperationType.GET_USER_DICT, OperationCommand.DownDict, p);
	}

	@Override
	public long uploadUserDict(String dictVersion, String dictName, String dictContent) {
		ParamList p = new ParamList();
		p.addParam(TagName.Version, dictVersion);
		p.addParam(TagName.name, dictName);
		p.addParam(TagName.content, dictContent);
		return send(OperationType.UPLOAD_USER_DICT, OperationCommand.updict, p);
	}

	@Override
	public long getNewsSourceOrChannel(String categoryId) {
		ParamList p = new ParamList();
		p.addParam(TagName.categoryid, categoryId);
		return send(OperationType.GET_NEWS_CATEGORY, OperationCommand.getnewscategory, p);
	}

	@Override
	public long getNews(String categoryId, int newsNumb, String newsType) {
		ParamList p = new ParamList();
		p.addParam(TagName.categoryid, categoryId);
		p.addParam(TagName.count, newsNumb);
		p.addParam(TagName.categorytype, newsType);
		return send(OperationType.GET_NEWS, OperationCommand.getnews, p);
	}

	@Override
	public long register(String imei, String userFace, String email) {
		ParamList p = new ParamList();
		p.addParam(TagName.IMEI, imei);
		p.addParam(TagName.Nickname, userFace);
		p.addParam(TagName.EMail, email);
		return send(OperationType.REGISTER, OperationCommand.register, p);
	}

	@Override
	public long login(String imei, String version) {
		ParamList p = new ParamList();
		p.addParam(TagName.IMEI, imei);
		p.addParam(TagName.Version, version);
		return send(OperationType.LOGIN, OperationCommand.login, p);
	}

	@Override
	public long logout(String appUid) {
		ParamList p = new ParamList();
		p.addParam(TagName.Uid, appUid);
		return send(OperationType.LOGOUT, OperationCommand.logoff, p);
	}

	/**
	 * resID is a DownResType; courseOrder is the id of the last item the client holds (skins are
	 * fetched page by page).
	 */
	@Override
	public long getDownRes(int resID, int courseOrder) {
		ParamList p = new ParamList();
		p.addParam(TagName.ResType, resID);
		p.addParam(TagName.id, courseOrder);
		// Maps the resource kind to the operation type the listener sees: CNSMS_RES gives
		// DOWN_CNSMS_RES, MORE_SKIN gives GET_MORE_SKIN and is parsed as a skin list, and any
		// other kind gives UNDEFINE, which parse reads as a DownResInfo because the resource type
		// is recorded.
		int type = resID == DownResType.YUEYU_RES ? OperationType.DOWN_YUEYU_RES
				: resID == DownResType.CNSMS_RES ? OperationType.DOWN_CNSMS_RES
				: resID == DownResType.MORE_SKIN ? OperationType.GET_MORE_SKIN : OperationType.UNDEFINE;
		// Posts with the downres command and records resID against the id, which parse uses to
		// choose DownResInfo.
		return sendDownRes(type, resID, p);
	}

	@Override
	public long getMarkNews(String userId, int marksUni, String markNewsName) {
		ParamList p = new ParamList();
		p.addParam(TagName.Uid, userId);
		p.addParam(TagName.id, marksUni);
		p.addParam(TagName.marktitle, markNewsName);
		// Reported as GET_NEWS, the same type as getNews, so the listener cannot tell the two
		// apart by type; parse has no case for GET_NEWS and both become a plain BasicInfo.
		return send(OperationType.GET_NEWS, OperationCommand.getmarknews, p);
	}

	@Override
	public long getTokenInfo(String imei, String version, String userFace) {
		ParamList p = new ParamList();
		p.addParam(TagName.IMSI, imei);
		p.addParam(TagName.randomCode, version);
		p.addParam(TagName.tokenid, userFace);
		return send(OperationType.GET_TOKEN, OperationCommand.querytokenid, p);
	}

	@Override
	public long uploadUserLog(CallLog[] userlog) {
		// Each CallLog's content becomes one repeated log element; see callLogParams.
		return send(OperationType.UPLOAD_USER_LOG, OperationCommand.UseLog, callLogParams(userlog));
	}

	@Override
	public long uploadErrorLog(CallLog[] errorlog) {
		return send(OperationType.UPLOAD_ERROR_LOG, OperationCommand.errorLog, callLogParams(errorlog));
	}

	@Override
	public long uploadStatisticsLog(StatisticsLog[] statisticsLog) {
		ParamList p = new ParamList();
		if (statisticsLog != null) {
			for (StatisticsLog log : statisticsLog) {
				// One log element per entry, written as name|count: a name of open with a count of
				// 3 gives open|3.
				p.addParam(TagName.log, log.getName() + "|" + log.getCount());
			}
		}
		return send(OperationType.UPLOAD_STATISTICS_LOG, OperationCommand.imeStatistics, p);
	}

	@Override
	public long uploadUserLogV(UserLog[] userlog) {
		// Same operation type as uploadUserLog but with the UseLogV command; only each UserLog's
		// content is sent, and its type is dropped.
		return send(OperationType.UPLOAD_USER_LOG, OperationCommand.UseLogV, userLogParams(userlog));
	}

	@Override
	public long uploadErrorLog(UserLog[] errorlog) {
		return send(OperationType.UPLOAD_ERROR_LOG, OperationCommand.errorLog, userLogParams(errorlog));
	}

	/**
	 * Each element is one log line (a String).
	 */
	@Override
	public long uploadUpLog(ArrayList upLog) {
		ParamList p = new ParamList();
		if (upLog != null) {
			for (Object line : upLog) {
				// String.valueOf turns a null element into the text null rather than throwing.
				p.addParam(TagName.log, String.valueOf(line));
			}
		}
		// The answer is parsed as UpLogInfo, which carries the forbidtime text.
		return send(OperationType.UPLOAD_OPERATION_LOG, OperationCommand.uplog, p);
	}

	/**
	 * Called with the comma-joined alarm types, the push types and the vehicle record (see
	 * AlarmRequestManager).
	 */
	@Override
	public long getNotice(String apsVer, String str, String time) {
		ParamList p = new ParamList();
		// These three tags are literal names rather than TagName fields; the answer is parsed as
		// NoticeInfo.
		p.addParam("alarmtypes", apsVer);
		p.addParam("pushtypes", str);
		p.addParam("vehicleinfo", time);
		return send(OperationType.GET_NOTICE, OperationCommand.notice, p);
	}

	@Override
	public long getGreeting() {
		return send(OperationType.GET_GREETING, OperationCommand.getgreeting, new ParamList());
	}

	/**
	 * Speak cases come as a resource: applyID is DownResType.SPEAK_CASE; called with the time stamp
	 * of the cases held and their language (see SpeakCaseManager).
	 */
	@Override
	public long getSpeakCase(int applyID, String prodStr, String userID) {
		ParamList p = new ParamList();
		p.addParam(TagName.ResType, applyID);
		p.addParam(TagName.time, prodStr);
		p.addParam(TagName.language, userID);
		// applyID is recorded as the resource type, but the GET_SPEAK_CASE case in parse comes
		// before the resource-type check, so the answer becomes a SpeakCaseInfor, not a
		// DownResInfo.
		return sendDownRes(OperationType.GET_SPEAK_CASE, applyID, p);
	}

	@Override
	public long getGreetingNews(String newsVer) {
		ParamList p = new ParamList();
		p.addParam(TagName.Version, newsVer);
		// GET_GREETING_NEWS shares the greeting parsing with getGreeting.
		return send(OperationType.GET_GREETING_NEWS, OperationCommand.getrtnews, p);
	}

	@Override
	public void cancel() {
		// Only the most recent request is cancelled; earlier ones stay pending until they are
		// answered or cancelled by id.
		HttpSimpleRequest request = current;
		if (request != null) {
			// The id is removed before the transport cancel, so a callback that still arrives
			// finds nothing in pending and never reaches the listener.
			synchronized (pending) {
				pending.remove(request.getId());
				resTypes.remove(request.getId());
			}
			request.cancel();
		}
	}

	@Override
	public void cancel(long hkey) {
		HttpSimpleRequest request;
		// An unknown or already finished id removes nothing and cancels nothing.
		synchronized (pending) {
			request = pending.remove(hkey);
			resTypes.remove(hkey);
		}
		if (request != null) {
			request.cancel();
		}
	}

	// ------------------------------------------------------------------ packing and sending

	private static ParamList callLogParams(CallLog[] logs) {
		// A null array gives an empty param element; every entry uses the same log tag, so each
		// line becomes its own log element.
		ParamList p = new ParamList();
		if (logs != null) {
			for (CallLog log : logs) {
				p.addParam(TagName.log, log.getContent());
			}
		}
		return p;
	}

	private static ParamList userLogParams(UserLog[] logs) {
		ParamList p = new ParamList();
		if (logs != null) {
			for (UserLog log : logs) {
				p.addParam(TagName.log, log.getContent());
			}
		}
		return p;
	}

	private long sendDownRes(int type, int resType, ParamList params) {
		return send(type, OperationCommand.downres, params, resType);
	}

	/**
	 * Builds the request XML: cmd holds the enum constant's name, base holds the twelve client
	 * fields in a fixed order, and param holds one element per entry of params.
	 */
	final String pack(OperationCommand command, ParamList params) {
		XmlDoc doc = new XmlDoc();
		XmlElement request = doc.addRoot(TagName.request);
		request.addSubElement(TagName.cmd).setValue(command.name());
		XmlElement base = request.addSubElement(TagName.base);
		// Without an AppConfig, base is left empty rather than left out.
		if (appConfig != null) {
			addValue(base, TagName.Aid, appConfig.getAid());
			addValue(base, TagName.Version, appConfig.getVersion());
			addValue(base, TagName.df, appConfig.getDownloadFromId());
			addValue(base, TagName.IMEI, appConfig.getIMEI());
			addValue(base, TagName.IMSI, appConfig.getIMSI());
			addValue(base, TagName.Caller, appConfig.getCaller());
			addValue(base, TagName.osid, appConfig.getOSID());
			addValue(base, TagName.Ua, appConfig.getUserAgent());
			addValue(base, TagName.Uid, appConfig.getUid());
			addValue(base, TagName.sid, appConfig.getSid());
			// String.valueOf never returns null, so this field is never turned into an empty
			// string by addValue.
			addValue(base, TagName.ap, String.valueOf(appConfig.getApnType()));
			addValue(base, TagName.resolution, appConfig.getDisplaySize());
		}
		XmlElement param = request.addSubElement(TagName.param);
		// getParams is untyped; each item is cast to ParamEntry and written in the order getParams
		// yields it, so repeated names give repeated elements.
		for (Object o : params.getParams()) {
			ParamEntry entry = (ParamEntry) o;
			addValue(param, entry.name, entry.value);
		}
		return XmlPacker.pack(doc);
	}

	private static void addValue(XmlElement parent, String name, String value) {
		// A null value becomes an empty element, so every named tag is always present in the
		// packed request.
		parent.addSubElement(name).setValue(value == null ? "" : value);
	}

	private long send(int type, OperationCommand command, ParamList params) {
		return send(type, command, params, null);
	}

	private long send(int type, OperationCommand command, ParamList params, Integer resType) {
		// Ids come from the clock, bumped past lastId: two calls in millisecond 1000 get 1000 and
		// 1001, and a third call still in 1000 gets 1002.
		long id = System.currentTimeMillis();
		synchronized (pending) {
			if (id <= lastId) {
				id = lastId + 1;
			}
			lastId = id;
		}
		HttpSimpleRequest request = HttpRequestFactory.newSimpleRequestInstance(id, type, false, httpContext);
		// This object gets both onResult and onError for the request.
		request.setOnHttpRequestListener(this);
		// From here on, the id the request itself reports is used as the map key and as the return
		// value.
		id = request.getId();
		String content = pack(command, params);
		Logging.d(TAG, "send " + command + " url=" + url);
		// The request is registered before post, so an answer that comes back at once still finds
		// it in pending.
		synchronized (pending) {
			pending.put(id, request);
			if (resType != null) {
				resTypes.put(id, resType);
			}
		}
		current = request;
		// String.getBytes uses the platform default charset.
		request.post(url, content.getBytes());
		return id;
	}

	// ------------------------------------------------------------------ answers

	@Override
	public void onError(int errCode, String message, HttpSimpleRequest request) {
		// Only the first outcome for a request reaches the listener; a request already removed by
		// a cancel or an earlier callback is ignored.
		synchronized (pending) {
			if (pending.remove(request.getId()) == null) {
				return;
			}
			resTypes.remove(request.getId());
		}
		Logging.d(TAG, "onError " + errCode + " " + message);
		// The listener gets the HTTP layer's own error code with a null result.
		deliver(errCode, null, request.getId(), request.getType());
	}

	@Override
	public void onResult(byte[] result, HttpSimpleRequest request) {
		Integer resType;
		synchronized (pending) {
			if (pending.remove(request.getId()) == null) {
				return;
			}
			// Read under the same lock, so the resource type belongs to the request just removed.
			resType = resTypes.remove(request.getId());
		}
		int type = request.getType();
		// A null or zero-length body gives ERROR_RESULT_EMPTY before any parsing.
		if (result == null || result.length == 0) {
			deliver(ERROR_RESULT_EMPTY, null, request.getId(), type);
			return;
		}
		OperationInfo info;
		try {
			// The catch covers any failure while parsing or while building the entity in parse,
			// not only malformed XML; every such failure is reported as ERROR_RESULT_PARSE.
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(result)).getDocumentElement();
			info = parse(type, resType, root);
		} catch (Exception e) {
			Logging.e(TAG, "onResult parse error", e);
			deliver(ERROR_RESULT_PARSE, null, request.getId(), type);
			return;
		}
		// Code 0 only means the answer was read; the server's own verdict is in the entity's
		// status fields.
		deliver(0, info, request.getId(), type);
	}

	private void deliver(int errorCode, OperationInfo info, long id, int type) {
		// With no listener the outcome is lost, and the pending entry is already gone by then.
		if (listener != null) {
			listener.onResult(errorCode, info, id, type);
		}
	}

	/**
	 * Chooses the entity by operation type. Types without their own case fall to default, where
	 * GET_MORE_SKIN gives a skin list, a recorded resource type gives a DownResInfo, and anything
	 * else gives a plain BasicInfo.
	 */
	static OperationInfo parse(int type, Integer resType, Element root) {
		BasicInfo info;
		switch (type) {
			// Configuration answers carry the same update fields as CHECK_VERSION, plus the uid,
			// sid and gray-control text.
			case OperationType.GET_CONFIG: {
				RunConfigInfo config = new RunConfigInfo();
				readUpdate(config, root);
				config.setUid(text(root, TagName.Uid));
				config.setSid(text(root, TagName.sid));
				config.setGrayInfo(text(root, TagName.grayctrl));
				return config;
			}
			case OperationType.CHECK_VERSION: {
				UpdateInfo update = new UpdateInfo();
				readUpdate(update, root);
				return update;
			}
			case OperationType.LOGIN: {
				LoginInfo login = new LoginInfo();
				login.setSid(text(root, TagName.sid));
				info = login;
				break;
			}
			case OperationType.GET_TOKEN: {
				TokenInfo token = new TokenInfo();
				token.setTokenId(text(root, TagName.tokenid));
				token.setTokenState(text(root, TagName.status));
				token.setValidDays(text(root, TagName.day));
				info = token;
				break;
			}
			case OperationType.UPLOAD_OPERATION_LOG: {
				UpLogInfo upLog = new UpLogInfo();
				upLog.setForbidTime(text(root, TagName.forbidtime));
				info = upLog;
				break;
			}
			// Each greeting element anywhere under the root becomes one item with its text
			// trimmed.
			case OperationType.GET_GREETING:
			case OperationType.GET_GREETING_NEWS: {
				GreetingInfo greeting = new GreetingInfo();
				for (Element e : children(root, TagName.greeting)) {
					GreetingItem item = new GreetingItem();
					item.setContent(e.getTextContent().trim());
					greeting.addGreetingItem(item);
				}
				info = greeting;
				break;
			}
			case OperationType.GET_NOTICE:
				info = readNotices(root);
				break;
			case OperationType.GET_NEWS_CATEGORY: {
				NewsSourceOrCategory category = new NewsSourceOrCategory();
				for (Element e : children(root, TagName.newscategory)) {
					// Ids and names are added in pairs, so index i of both lists is the same
					// category; a missing tag adds null and keeps the lists aligned.
					category.mIdList.add(text(e, TagName.id));
					category.mNameList.add(text(e, TagName.name));
				}
				info = category;
				break;
			}
			case OperationType.GET_SPEAK_CASE:
				info = readSpeakCases(root);
				break;
			default:
				// GET_MORE_SKIN is checked before resType, so a skin page requested through
				// getDownRes parses as skins, not as a DownResInfo.
				if (type == OperationType.GET_MORE_SKIN) {
					info = readSkins(root);
				} else if (resType != null) {
					DownResInfo res = new DownResInfo();
					res.setDownloadUrl(text(root, TagName.downurl));
					info = res;
				} else {
					info = new BasicInfo();
				}
				break;
		}
		// status is compared ignoring case, and desc is copied as is; both are set on every entity
		// that reaches this point.
		info.setSuccessful(STATUS_SUCCESS.equalsIgnoreCase(text(root, TagName.status)));
		info.setDesc(text(root, TagName.desc));
		return info;
	}

	/**
	 * needupdate: 0 no update, 1 recommended, 2 forced.
	 */
	private static void readUpdate(UpdateInfo update, Element root) {
		// Example: needupdate 2 gives Force and 1 gives Recommend; 0, any other text or a missing
		// tag gives NoNeed.
		String need = text(root, TagName.needupdate);
		update.setUpdateType("2".equals(need) ? UpdateType.Force
				: "1".equals(need) ? UpdateType.Recommend : UpdateType.NoNeed);
		update.setDownloadUrl(text(root, TagName.downurl));
		update.setUpdateDetail(text(root, TagName.updatedetail));
		update.setUpdateInfo(text(root, TagName.updateinfo));
		update.setUpdateVersion(text(root, TagName.updateversion));
	}

	private static NoticeInfo readNotices(Element root) {
		NoticeInfo notices = new NoticeInfo();
		// Taken once for the whole answer, so every item gets the same receive time.
		long now = System.currentTimeMillis();
		for (Element e : children(root, "notice")) {
			NoticeItem item = new NoticeItem();
			item.setMsgId(text(e, TagName.msgid));
			item.setTypeId(text(e, TagName.typeid));
			item.setActionId(text(e, TagName.actionid));
			item.setPrompt(text(e, TagName.prompt));
			item.setOpenUrl(text(e, TagName.openurl));
			item.setDownUrl(text(e, TagName.downurl));
			item.setExtend(text(e, TagName.extend));
			item.setShowID(text(e, TagName.showid));
			item.setPicUrl(text(e, TagName.picUrl));
			item.setBtContent(text(e, TagName.btContent));
			item.setTitle(text(e, TagName.title));
			item.setStartTime(time(text(e, TagName.starttime)));
			item.setEndTime(time(text(e, TagName.endtime)));
			item.setDisplayStartTime(time(text(e, TagName.dstarttime)));
			item.setDisplayEndTime(time(text(e, TagName.dendtime)));
			item.setDisplayAlarmTime(time(text(e, TagName.tdtime)));
			// A missing or non-numeric value falls back to a speak flag of 0 and a display count
			// of 1.
			item.setSpeakFlag(number(text(e, "speakflag"), 0));
			item.setDisplayCount(number(text(e, TagName.dcount), 1));
			item.setReceiveTime(now);
			notices.addNoticeItem(item);
		}
		return notices;
	}

	private static SpeakCaseInfor readSpeakCases(Element root) {
		SpeakCaseInfor cases = new SpeakCaseInfor();
		cases.setLanguage(text(root, TagName.language));
		cases.setTimeStamp(text(root, TagName.time));
		// children searches all descendants, so speakcase elements nested deeper are collected
		// too.
		for (Element e : children(root, "speakcase")) {
			SpeakCaseItem item = new SpeakCaseItem();
			item.setName(text(e, TagName.name));
			item.setDesc(text(e, TagName.desc));
			item.setAction(text(e, TagName.action));
			for (Element ex : children(e, TagName.example)) {
				item.getExampleList().add(ex.getTextContent().trim());
			}
			for (Element f : children(e, TagName.focus)) {
				item.getFocusList().add(f.getTextContent().trim());
			}
			cases.getSpeakCaseList().add(item);
		}
		return cases;
	}

	private static NetworkSkinInfo readSkins(Element root) {
		NetworkSkinInfo skins = new NetworkSkinInfo();
		// A missing or unreadable total gives 0, and skin ids also default to 0.
		skins.setTotal(number(text(root, TagName.total), 0));
		for (Element e : children(root, TagName.skin)) {
			NetworkSkinInfoItem item = new NetworkSkinInfoItem();
			item.setId(number(text(e, TagName.skinId), 0));
			item.setName(text(e, TagName.name));
			item.setDesc(text(e, TagName.desc));
			item.setVersion(text(e, TagName.Version));
			item.setFileName(text(e, TagName.filename));
			item.setImageUrl(text(e, TagName.picUrl));
			item.setSkinUrl(text(e, TagName.downurl));
			skins.getSkinInfoList().add(item);
		}
		return skins;
	}

	/**
	 * Text of the first child element of that name, or null.
	 */
	private static String text(Element parent, String name) {
		// Only direct children are scanned, unlike children(), and the first match wins; its text
		// comes back trimmed.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) {
				return n.getTextContent().trim();
			}
		}
		return null;
	}

	private static ArrayList<Element> children(Element parent, String name) {
		ArrayList<Element> list = new ArrayList<Element>();
		// getElementsByTagName returns every descendant in document order, not just direct
		// children, so tags are found at any depth.
		NodeList all = parent.getElementsByTagName(name);
		for (int i = 0; i < all.getLength(); i++) {
			Node n = all.item(i);
			if (n instanceof Element) {
				list.add((Element) n);
			}
		}
		return list;
	}

	private static int number(String text, int def) {
		try {
			// Example: 12 gives 12, while null or abc gives def; text() has already trimmed the
			// spaces that parseInt would reject.
			return text == null ? def : Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" to epoch milliseconds; 0 when absent or unreadable.
	 */
	private static long time(String text) {
		// Empty or missing text gives 0 without building a formatter.
		if (text == null || text.length() == 0) {
			return 0;
		}
		try {
			// Parsed in the device's default time zone with a new formatter on each call, so no
			// SimpleDateFormat instance is shared between threads.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
