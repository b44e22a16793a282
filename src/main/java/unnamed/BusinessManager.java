/*
 * Builds XML request bodies for several online services (news paging, restaurant search and
 * reviews, vehicle violation lookup), posts them over HTTP and reports each outcome to one result
 * listener. Each builder packs an XmlDoc and hands it to startRequest, which creates the request,
 * stores it in a map under its id and posts it; certain request types get a DES-encrypted body
 * first. The HTTP layer calls back onResult or onError, which drop the id and forward the outcome
 * with the id and type, so callers match replies by the id the builder returned.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.business.operation.entity.AppConfig;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.http.factory.HttpRequestFactory;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.http.interfaces.HttpSimpleRequest;
import com.iflytek.yd.http.listener.OnHttpRequestListener;
import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.security.DESEncrypter;
import com.iflytek.yd.util.xml.XmlDoc;
import com.iflytek.yd.util.xml.XmlElement;
import com.iflytek.yd.util.xml.XmlPacker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class BusinessManager implements
        OnHttpRequestListener {
    private static final String TAG = "ViaFly_BusinessManager";

    private static final String VA_VER = ActionAnalyser.getVersion();

    private static final int DEFAULT_RETRY_COUNT = 3;
    private static final int DEFAULT_RETRY_INTERVAL = 1000;

    private HttpContext mContext;
    private OnOperationResultListener mListener;
    private String mBaseUrl;

    /**
     * Maps each in-flight request id to its holder; an entry lives from startRequest until a
     * callback or cancel removes it, and only ids found here get their results delivered.
     */
    private HashMap mRequestList = new HashMap();

    /**
     * The most recently started request; each startRequest overwrites it, so the no-argument
     * cancel reaches only that one.
     */
    private HttpSimpleRequest mCurrentRequest;

    public BusinessManager(OnOperationResultListener listener,
                                      HttpContext context, String baseUrl) {
        mListener = listener;
        mContext = context;
        mBaseUrl = baseUrl;
    }

    private void hasResult(OperationInfo info, long id, int requestType) {
        // Without a listener, outcomes are dropped. Code 0 marks success here, while occurError
        // uses the same listener method with its own code and null info.
        if (mListener != null) {
            mListener.onResult(0, info, id, requestType);
        }
    }

    private void occurError(int code, long id, int requestType) {
        if (mListener != null) {
            mListener.onResult(code, null, id, requestType);
        }
    }


    /**
     * Cancels only the latest request; its map entry is removed first, so a result that still
     * arrives is ignored by onResult.
     */
    public void cancel() {
        if (mCurrentRequest != null) {
            RequestHolder requestHolder = null;
            requestHolder = (RequestHolder) mRequestList.get(mCurrentRequest.getId());
            if (requestHolder != null) {
                mRequestList.remove(mCurrentRequest.getId());
            }
            mCurrentRequest.cancel();
        }
    }

    /**
     * Does nothing for an id that is unknown or already finished, since onResult and onError
     * remove ids when they run.
     */
    public void cancel(long requestID) {
        RequestHolder requestHolder = null;
        requestHolder = (RequestHolder) mRequestList.get(requestID);
        if (requestHolder != null) {
            mRequestList.remove(requestID);
            requestHolder.request.cancel();
        }
    }

    /**
     * Returns -1 without sending when filterResult is null; otherwise returns the id of the posted
     * request, which the listener later receives with the reply.
     */
    public long getMoreNews(Context context, WoMusicResult filterResult) {
        long requestId = -1;
        if (filterResult == null) {
            Logging.d(TAG, "filter result is null");
            return requestId;
        }
        String setContext = null;
        String date = null;
        // The music-style getters carry the news filter values: artist is the media, album the
        // category, image URL the location, share URL the keyword and lyric URL the date.
        String media = filterResult.getArtist();
        String category = filterResult.getAlbum();
        String loc = filterResult.getImageUrl();
        String keyword = filterResult.getShareUrl();
        date = filterResult.getLyricUrl();

        SimpleItem activeItem = null;
        ExtendedItem extendedActiveItem = null;
        String dataSourceId = null;
        String dataSourceName = null;
        // The item's name is used as the data source id and its URL as the data source name; both
        // stay null when there is no item.
        if (null != filterResult.getItem()) {
            dataSourceId = filterResult.getItem().getName();
            dataSourceName = filterResult.getItem().getUrl();
        }

        XmlDoc doc = new XmlDoc();
        XmlElement requestElem = doc.addRoot("request");
        XmlElement vaverElem = requestElem.addSubElement("vaver");
        vaverElem.setValue(VA_VER);

        XmlElement elem = requestElem.addSubElement("cmd");
        elem.setValue(ServiceCategory.news_get.toString());

        // The base block identifies the client and user from the app config and the current auth
        // token.
        AppConfig config = AppEnvironment.getInstance(context).getAppConfig();
        XmlElement base = requestElem.addSubElement("base");
        XmlElement baseSub = base.addSubElement("appid");
        baseSub.setValue(config.getAid());

        baseSub = base.addSubElement("ver");
        baseSub.setValue(VA_VER);

        baseSub = base.addSubElement("clientver");
        baseSub.setValue(config.getVersion());

        baseSub = base.addSubElement("apn");
        baseSub.setValue(config.getApnType().toString());

        baseSub = base.addSubElement("imei");
        baseSub.setValue(config.getIMEI());

        baseSub = base.addSubElement("imsi");
        baseSub.setValue(config.getIMSI());

        baseSub = base.addSubElement("token");
        baseSub.setValue(CmccAuthManager.getInstance(context).getTokenId());

        baseSub = base.addSubElement("uid");
        baseSub.setValue(config.getUid());
        XmlElement param = requestElem.addSubElement("param");
        // data_source is always added, but it stays empty when the filter has no item.
        XmlElement dataSource = param.addSubElement("data_source");
        if (dataSourceId != null) {
            XmlElement id = dataSource.addSubElement("id");
            id.setValue(dataSourceId);
        }
        if (dataSourceName != null) {
            XmlElement name = dataSource.addSubElement("name");
            name.setValue(dataSourceName);
        }

        if (media != null) {
            XmlElement mediaElem = param.addSubElement("media");
            mediaElem.setValue(media);
        }

        if (category != null) {
            XmlElement categoryElem = param.addSubElement("category");
            categoryElem.setValue(category);
        }

        if (loc != null) {
            XmlElement postion = param.addSubElement("loc");
            postion.setValue(loc);
        }

        if (keyword != null) {
            XmlElement keyElem = param.addSubElement("keyword");
            keyElem.setValue(keyword);
        }

        // The date goes in as an attribute of datetime, not as its text value.
        if (date != null) {
            XmlElement dateTime = param.addSubElement("datetime");
            dateTime.addAttribute("date", date);
        }


        // Data source 2001 sends news paging values from a SimpleItem. Data source 2002 sends page
        // index, page total, record count and category id from an ExtendedItem. The casts throw if
        // the item has another type, and any other id sends none of these extras.
        if (dataSourceId != null && dataSourceId.equals("2001")) {
            activeItem = (SimpleItem) filterResult.getItem();
            XmlElement newsId = param.addSubElement("newsid");
            newsId.setValue(activeItem.getArtist());
            XmlElement remotsId = param.addSubElement("remains");
            remotsId.setValue(activeItem.getAlbum());
            XmlElement categoryId = param.addSubElement("category_id");
            categoryId.setValue(activeItem.getGenre());
        } else if (dataSourceId != null && dataSourceId.equals("2002")) {
            extendedActiveItem = (ExtendedItem) filterResult.getItem();
            XmlElement page_index = param.addSubElement("page_index");
            page_index.setValue(extendedActiveItem.getLyricUrl());
            XmlElement page_total = param.addSubElement("page_total");
            page_total.setValue(extendedActiveItem.getCoverUrl());
            XmlElement record_count = param.addSubElement("record_count");
            record_count.setValue(extendedActiveItem.getBitrate());
            XmlElement category_id = param.addSubElement("category_id");
            category_id.setValue(extendedActiveItem.getFormat());
        }

        setContext = XmlPacker.pack(doc);
        // Type 3 is outside the encrypted set in startRequest, so this body is sent as plain XML.
        requestId = startRequest(3, setContext, null, null);

        return requestId;

    }

    @Override
    public void onError(int errCode, String message, HttpSimpleRequest request) {
        RequestHolder requestHolder = null;

        requestHolder = (RequestHolder) mRequestList.get(request.getId());
        if (null != requestHolder) {
            mRequestList.remove(request.getId());
            requestHolder = null;
        }

        Logging.d(TAG, " onError " + errCode);
        occurError(errCode, request.getId(), request.getType());
    }

    @Override
    public void onResult(byte[] result, HttpSimpleRequest request) {
        OperationInfo info = null;
        RequestHolder requestHolder = null;

        requestHolder = (RequestHolder) mRequestList.get(request.getId());
        // A result for an id not in the map, such as a cancelled request, is dropped without
        // telling the listener.
        if (null == requestHolder) {
            return;
        }
        mRequestList.remove(request.getId());
        requestHolder = null;

        // An empty or missing body is reported as an error with a fixed code rather than as an
        // empty result.
        if (result == null || result.length == 0) {
            Logging.d(TAG, " onResult RESULT_IS_NULL ");
            occurError(801703, request.getId(),
                    request.getType());
        } else {
            // Decoded with the platform default charset; the text is passed on unparsed inside an
            // OperationResult.
            String text = new String(result);
            Logging.d(TAG, " onResult : " + text);
            info = new OperationResult(text);
            hasResult(info, request.getId(), request.getType());
        }
    }

    /**
     * Requests one page of reviews for a shop, with setIndex sent as page_index in decimal. No
     * base block is added, and type 2 is sent unencrypted.
     */
    public long restaurantReview(String source_id, String source_name, String setId, int setIndex) {

        XmlDoc doc = new XmlDoc();
        XmlElement requestElem = doc.addRoot("request");
        XmlElement vaverElem = requestElem.addSubElement("vaver");
        vaverElem.setValue(VA_VER);
        XmlElement elem = requestElem.addSubElement("cmd");
        elem.setValue(ServiceCategory.restaurant_review.toString());

        XmlElement param = requestElem.addSubElement("param");
        XmlElement dataSource = param.addSubElement("data_source");
        XmlElement id = dataSource.addSubElement("id");
        id.setValue(source_id);
        XmlElement name = dataSource.addSubElement("name");
        name.setValue(source_name);
        XmlElement shop = param.addSubElement("shop");
        XmlElement id_shop = shop.addSubElement("id");
        id_shop.setValue(setId);

        XmlElement pageIndexElem = param.addSubElement("page_index");
        pageIndexElem.setValue(Integer.toString(setIndex));

        String requestString = XmlPacker.pack(doc);
        long requestId = startRequest(2, requestString, null, null);

        return requestId;
    }


    /**
     * Searches restaurants by city, category and keyword for one page. The last known coordinates
     * are added as valat and valong only when both are present. Type 1 is sent unencrypted.
     */
    public long restaurantSearch(String source_id, String source_name, String setCityId, String setCityname, String setCatalogId,
                                 String setCatalogname, String setKeyword, int setIndexs) {

        XmlDoc doc = new XmlDoc();
        XmlElement requestElem = doc.addRoot("request");
        XmlElement vaverElem = requestElem.addSubElement("vaver");
        vaverElem.setValue(VA_VER);
        XmlElement elem = requestElem.addSubElement("cmd");
        elem.setValue(ServiceCategory.restaurant_search.toString());

        XmlElement param = requestElem.addSubElement("param");
        XmlElement dataSource = param.addSubElement("data_source");
        XmlElement id = dataSource.addSubElement("id");
        id.setValue(source_id);
        XmlElement name = dataSource.addSubElement("name");
        name.setValue(source_name);
        XmlElement city = param.addSubElement("city");
        XmlElement cityid = city.addSubElement("id");
        cityid.setValue(setCityId);
        XmlElement cityname = city.addSubElement("name");
        cityname.setValue(setCityname);
        XmlElement category = param.addSubElement("category");
        XmlElement categoryid = category.addSubElement("id");
        categoryid.setValue(setCatalogId);
        XmlElement categoryname = category.addSubElement("name");
        categoryname.setValue(setCatalogname);

        XmlElement pageIndexElem = param.addSubElement("page_index");
        pageIndexElem.setValue(Integer.toString(setIndexs));
        XmlElement keywordElem = param.addSubElement("keyword");
        keywordElem.setValue(setKeyword);

        Address address = LocationHelper.getLastLocation();
        if (address != null && address.getLatitude() != null && address.getLongitude() != null) {
            XmlElement latElem = param.addSubElement("valat");
            latElem.setValue(address.getLatitude());

            XmlElement lngElem = param.addSubElement("valong");
            lngElem.setValue(address.getLongitude());
        }

        String requestString = XmlPacker.pack(doc);
        long requestId = startRequest(1, requestString, null, null);

        return requestId;
    }

    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    /**
     * Creates and posts one HTTP request, registers this object as its listener and returns the id
     * under which the outcome will be reported.
     */
    protected long startRequest(int opType, String content, byte[] binData,
                                String commandFilterKey) {

        long id = System.currentTimeMillis();
        mCurrentRequest = HttpRequestFactory.newSimpleRequestInstance(id,
                opType, false, mContext);
        // The factory gets the current time in milliseconds as an id, but the request's own id is
        // read back and used from here on, so the map key and returned id equal what the callbacks
        // report.
        id = mCurrentRequest.getId();
        mCurrentRequest.setOnHttpRequestListener(this);
        // Unencrypted types send the XML as bytes in the platform default charset.
        byte[] contentBytes = content.getBytes();
        String url = mBaseUrl;
        // These request types send a DES-encrypted body; the key is the configured prefix
        // plus the last three digits of the timestamp appended to the URL.
        if (opType == 4 || opType == 5 || opType == 6 || opType == 7 || opType == 8 || opType == 9
                || opType == 10 || opType == 11 || opType == 12 || opType == 13 || opType == 14
                || opType == 15 || opType == 16 || opType == 17 || opType == 19) {
            // The same timestamp string feeds both the t URL parameter and the key suffix, so the
            // two match; for a timestamp ending in 123456 the suffix is 456.
            String ddate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            url = mBaseUrl + "&t=" + ddate;
            // The key prefix comes from the service config loaded for the HTTP context's Android
            // context.
            ServiceConfig woMusic = MusicPluginManager.getInstance().getConfig(mContext.getContext());

            String keyStr = woMusic.getDesKey();

            String CMD5 = (ddate.substring(ddate.length() - 3));
            String CKey = keyStr + CMD5;

            byte[] keyBytes = CKey.getBytes();
            contentBytes = DESEncrypter.desEncrypt(content.getBytes(), keyBytes);
        }
        Logging.d(TAG, "startRequest:" + opType);
        Logging.d(TAG, "url = " + url);
        // The holder is stored before posting, so a callback arriving during or right after the
        // post finds its entry.
        RequestHolder requestHolder = new RequestHolder();
        requestHolder.request = mCurrentRequest;

        mRequestList.put(id, requestHolder);

        mCurrentRequest.post(url, contentBytes);

        return id;
    }


    /**
     * Looks up traffic violations for one plate number and engine number. Unlike the other
     * builders, the caller supplies every base field and no vaver element is sent; type 20 is sent
     * unencrypted.
     */
    public long vehicleViolationSearch(String appId, String ver, String clientVer, String apn, String imei, String imsi,
                                       String token, String uid, String sid, String sname, String car_no,
                                       String frame_no) {

        XmlDoc doc = new XmlDoc();
        XmlElement requestElem = doc.addRoot("request");
        XmlElement elem = requestElem.addSubElement("cmd");
        elem.setValue(ServiceCategory.violation_query.toString());

        XmlElement ve = requestElem.addSubElement("base");
        ve.addSubElement("appid").setValue(appId);
        ve.addSubElement("ver").setValue(ver);
        ve.addSubElement("clientver").setValue(clientVer);
        ve.addSubElement("apn").setValue(apn);
        ve.addSubElement("imei").setValue(imei);
        ve.addSubElement("imsi").setValue(imsi);
        ve.addSubElement("token").setValue(token);
        ve.addSubElement("uid").setValue(uid);

        XmlElement param = requestElem.addSubElement("param");

        XmlElement ve1 = param.addSubElement("data_source");
        ve1.addSubElement("id").setValue(sid);
        ve1.addSubElement("name").setValue(sname);
        param.addSubElement("plate_number").setValue(car_no);
        param.addSubElement("engine_number").setValue(frame_no);

        String requestString = XmlPacker.pack(doc);
        long requestId = startRequest(20, requestString, null, null);

        return requestId;

    }
}
