/*
 * Turns one stock query result into display values for a stock widget. The constructor copies the
 * chart URL and update stamps from the StockResultData, initView derives price, trend status, code
 * and time strings once, and toJSONObject packs them with a progress-bar flag into a JSON object
 * for the page. Actions from that page reach StockMMPComponents through getComponents. A static
 * helper empties the image folder kept under the app's mmp/stock directory.
 */
package com.iflytek.viafly.dialogmode.ui.stock;

import android.content.Context;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.viafly.dialogmode.ui.WidgetShare;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerInterface;
import com.iflytek.viafly.filter.result.impl.StockResultData;
import com.iflytek.viafly.interfaces.DisplayComponent;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.ResultDisplayController;

/**
 * 股票Widget中的业务逻辑
 */
public class WidgetStockView implements DisplayComponent {

    /**
     * Together with STOCK_DIR forms the folder filesDir/mmp/stock/ that deleteStockDataImages
     * empties.
     */
    public final static String MMP_DIR = "mmp";
    public final static String STOCK_DIR = "stock";

    private static final String TAG = WidgetStockView.class.getSimpleName();

    private String mbmChartUrl = null;

    private WidgetShare mWidgetShare;

    private Context mContext;

    private String mUpdateTime;

    private String mUpdateDate;

    private boolean showProgressBar = true;

    private StockResultData mStockResultData;

    private ResultDisplayController mHandlerHelper;

    private String mCurrentPrice;
    private String mRiseValue;
    private String mRiseRate;
    private String mStockName;
    private String mTodayPrice; // 今开
    private String mHighPrice; // 最高
    private String mYestadayPrice; // 昨收
    private String mLowPrice; // 最低

    // 1：跌，2：涨，3：平
    private int isFall = 1;

    private String showStockCode = "";// 股票种类+代码
    private String showUpdateTime = "";// 更新日期+时间
    public StockMMPComponents mComponents;

    private boolean isStockStop = false; // true盘后，false盘中
    private boolean isStockEqual = false;// 设置平盘股的标识

    public WidgetStockView(Context context, BrowserFilterResult browserFilterResult, boolean isStopStock,
            boolean isStockEqual, WidgetContainerInterface container, ResultDisplayController handlerHelper) {
        this.mHandlerHelper = handlerHelper;
        this.mContext = context;
        isStockStop = isStopStock;
        this.isStockEqual = isStockEqual;
        // The filter result must carry a stock result, since its getters are called here and in
        // initView without a null check on it.
        mStockResultData = browserFilterResult.getStockResult();
        // 图片url获取
        mbmChartUrl = mStockResultData.getChartUrl();
        mUpdateDate = mStockResultData.getUpdateDate();
        mUpdateTime = mStockResultData.getUpdateTime();

        // initView must run after the update date and time are stored, because it builds
        // showUpdateTime from them.
        initView();

        mComponents = new StockMMPComponents(context, this, handlerHelper);
    }

    /**
     * 删除股市产生的图片的接口
     */
    public static void deleteStockDataImages(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(context.getFilesDir().getAbsolutePath());
        builder.append(File.separator);
        builder.append(MMP_DIR);
        builder.append(File.separator);
        builder.append(STOCK_DIR);
        builder.append(File.separator);
        
        String filePath = builder.toString();
        File localFile = new File(filePath);
        // Only entries directly inside the folder are targeted, and the return value of delete is
        // ignored, so an entry that cannot be removed, such as a non-empty subfolder, stays
        // without notice.
        if (localFile.exists() && localFile.isDirectory()) {
          String[] filesToRemove = localFile.list();
          for (int i = 0; i < (filesToRemove.length); i++) {
            AppLogger.i(TAG, "exit delete stock file url is : " + filePath + filesToRemove[i]);
            File delFile = new File(filePath + filesToRemove[i]); // 声明目标File对象
            delFile.delete(); // 删除文件
          }
        }
      }

    public WidgetShare getWidgetShare() {
        return this.mWidgetShare;
    }

    private void initView() {
        // 1.显示当前股票走势
        String mRiseValueTmp = mStockResultData.getRiseValue();
        String mRiseRateTmp = mStockResultData.getRiseRate();

        // The trend is picked in order: a rate starting with "-" means falling (1) even when the
        // flat flag is set, otherwise the flat flag gives 3, otherwise rising 2; e.g. "0.00%" with
        // isStockEqual false gives 2. The rise rate must not be null here.
        if (mRiseRateTmp.startsWith("-")) {
            isFall = 1; // 跌
        } else if (isStockEqual) {
            isFall = 3;// 平盘股，闭市后有可能涨跌值是0和涨跌幅是0.00%
        } else {
            isFall = 2;
        }

        // After close the closing price stands in as the current price and the status is forced to
        // flat, overriding the choice above; e.g. a "-1.5%" rate still ends as 3.
        if (isStockStop) { // 控制盘前、盘中
            mCurrentPrice = mStockResultData.getClosingPrice();
            isFall = 3;
        } else {
            mCurrentPrice = mStockResultData.getCurrentPrice();
        }

        mRiseValue = mRiseValueTmp;
        mRiseRate = mRiseRateTmp;

        // 控制显示的数据是否为空
        if (mStockResultData.getStockName() != null) {
            mStockName = mStockResultData.getStockName();
        }

        // 2.股票代码+股票种类
        String stockCategoryTmp = "";
        String stockCodeTmp = "";
        // 组装股票的种类和代码
        if (mStockResultData.getStockCategory() != null) {
            stockCategoryTmp = mStockResultData.getStockCategory();
        }
        if (mStockResultData.getStockCode() != null) {
            stockCodeTmp = mStockResultData.getStockCode();
        }
        // A missing category or code counts as empty, so category "X" with a null code gives "X".
        showStockCode = stockCategoryTmp + stockCodeTmp;

        // 3.更新日期+更新时间
        String updateDate = mUpdateDate;
        String updateTime = mUpdateTime;
        // Date and time are joined by a space and followed by the 更新 label; a null part appears as
        // the text null.
        showUpdateTime = updateDate + " " + updateTime + " 更新";

        mTodayPrice = mStockResultData.getOpeningPrice();
        mHighPrice = mStockResultData.getHighPrice();
        // Yesterday's close uses getClosingPrice, the same source shown as the current price after
        // close.
        mYestadayPrice = mStockResultData.getClosingPrice();
        mLowPrice = mStockResultData.getLowPrice();

        mWidgetShare = new WidgetShare(mContext);
    }

    public String getStockCode() {
        return showStockCode;
    }

    public String getStockName() {
        return mStockName;
    }

    public String getCurrentPrice() {
        return mCurrentPrice;
    }

    public String getRiseValue() {
        return mRiseValue;
    }

    public String getRiseRate() {
        return mRiseRate;
    }

    public String getUpdateTime() {
        return showUpdateTime;
    }

    public int getStockStatus() {
        return isFall;
    }

    public String getOpenningPrice() {
        return mTodayPrice;
    }

    public String getHighPrice() {
        return mHighPrice;
    }

    public String getYestadayPrice() {
        return mYestadayPrice;
    }

    public String getLowPrice() {
        return mLowPrice;
    }

    @Override
    public JSONObject toJSONObject() {
        // Any exception while building gives null instead of a partly filled object.
        JSONObject result = null;
        try {
            result = new JSONObject();

            result.put("stockName", getStockName());
            result.put("stockCode", getStockCode());
            result.put("currentPrice", getCurrentPrice());
            result.put("stockStatus", getStockStatus());
            result.put("riseValue", getRiseValue());
            result.put("riseRate", getRiseRate());
            result.put("openningPrice", getOpenningPrice());
            result.put("highPrice", getHighPrice());
            result.put("yestadayPrice", getYestadayPrice());
            result.put("lowPrice", getLowPrice());
            result.put("updateTime", getUpdateTime());
            result.put("chartUrl", mbmChartUrl);
            // The page receives this object's toString text, which is not overridden here, so it
            // is the default class name and hash code.
            result.put("taskHandler", toString());
            result.put("showProgressBar", needShowProgressBar());
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 此处做处理，代表停止或者打开无声响应时，不显示进度条
     */
    public boolean needShowProgressBar() {
        // && binds before ?:, so the result is showProgressBar only when the dialog-mode setting
        // is on and the current handler has no cancel reason, and false otherwise; showProgressBar
        // is never changed in this class. The handler is queried only when the setting is on.
        return AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_SPEECH_DIALOG_MODE") && mHandlerHelper.getResultHandler().getCancelReason() == null ? showProgressBar : false;
    }

    @Override
    public boolean canDelete() {
        // Stock widgets report that they cannot be deleted, unlike the telephone widgets, which
        // return true.
        return false;
    }

    public void freshSkin() {
        AppLogger.d(TAG, "----------->>> 空函数");
    }

    @Override
    public Components getComponents() {
        return mComponents;
    }
}
