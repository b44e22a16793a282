/*
 * Turns a CinemasFilterResult into the JSON structure the cinema web page renders, filling a
 * default value for every empty field. When the controller's container is the MMP web container,
 * it also creates the CinemasMMPComponents that answer the page's calls; otherwise getComponents
 * returns null. CinemasMMPComponents builds new instances of this class to render later pages from
 * server results.
 */
package com.iflytek.viafly.dialogmode.ui.cinemas;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.result.impl.CinemasFilterResult;
import com.iflytek.viafly.interfaces.DisplayComponent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.PoiInfo;
import unnamed.ResultDisplayController;

/**
 * @ClassName: WidgetCinemasView
 * @Description: 影院渲染页面
 */
public class WidgetCinemasView implements DisplayComponent {

    private static final String TAG = "WidgetCinemasView";
    public Context mContext;
    private ResultDisplayController mTaskHandlerHelper;
    private CinemasFilterResult mFilterResult;
    private CinemasMMPComponents mComponents;

    /**
     * 影院渲染构造方法
     *
     * @param context
     * @param result
     * @param handler
     */
    public WidgetCinemasView(Context context, FilterResult result, ResultDisplayController handler) {
        // handler must be non-null because its container is checked immediately.
        mContext = context;
        mFilterResult = (CinemasFilterResult) result;
        mTaskHandlerHelper = handler;
        if (mTaskHandlerHelper.getWidgetContainer() instanceof WidgetContainerForMMP) {
            mComponents = new CinemasMMPComponents(this, handler, result);
        }
    }

    @Override
    public JSONObject toJSONObject() {

        JSONObject jsonObject = null;
        // A result without focus produces null, so callers render nothing.
        if (mFilterResult != null && !TextUtils.isEmpty(mFilterResult.getFocus())) {
            // 渲染
            jsonObject = toCinemasJSONObj();
        } else {
            AppLogger.d(TAG, "focus is not exist!");
        }

        return jsonObject;
    }

    /**
     * 组装渲染结构。
     *
     * @return
     */
    private JSONObject toCinemasJSONObj() {

        JSONObject data = new JSONObject();

        try {
            data.put("queryType", "cinemaQuery");
            JSONObject object = new JSONObject();
            String city = validateParam(mFilterResult.getCityName(), "--");
            // The client shows six cinemas per page. For example, a record count of "14" gives 14
            // / 6 = 2.33, which ceil turns into "3.0", stored as the number 3.0. An empty count
            // gives 0.0.
            String totalPage = Math.ceil(Float.parseFloat(validateParam(mFilterResult.getRecordCount(), "0")) / 6.0F) + "";
            // The server page count and index stay strings, as sent by the server, and default to
            // "0".
            String total = validateParam(mFilterResult.getPageTotal(), "0");
            String pageIndex = validateParam(mFilterResult.getPageIndex(), "0");

            object.put("city", city);
            object.put("totalPage", Double.parseDouble(totalPage));
            object.put("totalServerPages", total);
            object.put("currentServerPage", pageIndex);
            String dataId = mFilterResult.getDataId();
            object.put("dataSourceId", validateParam(dataId, "未知"));
            String dataName = mFilterResult.getDataName();
            object.put("dataSourceName", validateParam(dataName, "未知"));

            // cinemas
            JSONArray cinemas = new JSONArray();
            ArrayList<PoiInfo> cinemaList = mFilterResult.getCinemaList();
            if (cinemaList != null) {
                for (PoiInfo poiInfo : cinemaList) {
                    JSONObject cinema = new JSONObject();
                    String name = validateParam(poiInfo.getName(), "--");
                    // Distance is reformatted to one decimal, for example "1234.56" becomes
                    // "1234.6". An empty distance becomes "0.0".
                    String distance = String.format("%.1f", Double.parseDouble(validateParam(poiInfo.getDistance(), "0")));
                    String address = validateParam(poiInfo.getAddress(), "--");
                    String detailUrl = validateParam(poiInfo.getDetailUrl(), "http://site.douban.com");
                    cinema.put("name", name);
                    cinema.put("distance", distance);
                    cinema.put("address", address);
                    cinema.put("detail_url", detailUrl);

                    cinemas.put(cinema);
                }
            }

            object.put("cinemas", cinemas);
            // Carries this instance's toString() value to the page.
            object.put("taskHandler", this.toString());

            data.put("data", object);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure yields null, which toJSONObject passes back so callers send nothing.
            data = null;
        }

        return data;
    }

    /**
     * @Description: 参数为空时返回默认值
     */
    private String validateParam(String param, String defValue) {
        // Treats both null and "" as missing.
        return TextUtils.isEmpty(param) ? defValue : param;
    }

    @Override
    public boolean canDelete() {
        return false;
    }

    @Override
    public Components getComponents() {
        return mComponents;
    }
}
