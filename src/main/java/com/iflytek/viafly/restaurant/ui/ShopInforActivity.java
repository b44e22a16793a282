/*
 * Shows one restaurant's details from the ShopItem passed in the launching intent, and manages a
 * one-comment preview that is fetched over the network. onCreate reads the intent, fills the views
 * and builds the comment loader; onResume then starts the comment request and the shop-picture
 * thread while their results are still null. The comment area switches between loading, content,
 * no-comment, error and network-error states through the showComment* methods, which hide or show
 * the same group of views and enable the comments row only in the content and network-error
 * states. The static methods at the end let code that holds only an activity reference read and
 * set the private comment list, picture, auto-request flag, handler and context, and trigger those
 * UI states.
 */
package com.iflytek.viafly.restaurant.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.call.factory.CallHelperFactory;
import com.iflytek.viafly.restaurant.entities.CommentItem;
import com.iflytek.viafly.restaurant.entities.CommentlistResult;
import com.iflytek.viafly.restaurant.entities.ShopItem;
import com.iflytek.viafly.skin.customView.XLinearLayout;
import com.iflytek.viafly.skin.customView.XRatingBar;
import com.iflytek.viafly.skin.customView.XTextView;
import com.iflytek.viafly.surf_internet.entites.BrowserCallParam;
import com.iflytek.viafly.surf_internet.ui.BrowserActivity;
import com.iflytek.viafly.ui.model.activity.BaseActivity;

import java.util.List;

import unnamed.ResultType;
import unnamed.DateTimeUtil;
import unnamed.LoadingAnimations;
import unnamed.AppLogger;
import unnamed.RestaurantRequestHelper;
import unnamed.RestaurantUtil;
import unnamed.ShopInforFilterCallback;
import unnamed.ShopInforHandler;
import unnamed.ShopInforHttpContext;
import unnamed.ShopPicLoader;
import unnamed.AndroidUtils;

/**
 * <p>
 * Title:ShopInforActivity.java
 * </p>
 * <p>
 * Description:商铺信息界面
 * </p>
 *
 */
public class ShopInforActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = "Restaurant_ShopInforActivity";
    /**
     * Required: parseIntent fills it from the intent, and onCreate finishes the activity when it
     * is null, so every later method reads it without a null check.
     */
    private ShopItem shopItem = null;// 商铺信息
    /**
     * Stays null until setCommentList stores a result; while it is null, each onResume sends a new
     * comment request.
     */
    private CommentlistResult commentList = null;// 点评列表
    private RestaurantRequestHelper commentLoader;// 点评请求
    private String serverUrl;
    private String dataSourceId;
    private String dataSourceName;
    /**
     * Stays null until setShopPic stores one; while it is null, each onResume with a picture URL
     * starts another download thread.
     */
    private Bitmap shopPic = null;
    /**
     * Can be cleared through setAutoRequestComments, after which onResume no longer fetches
     * comments on its own and only the refresh button sends a request.
     */
    private boolean autoRequestComments = true;// 点评是否自动请求
    /**
     * Holds the activity itself; startUrlMap and the comments-row click use it for the package
     * manager, startActivity and the settings screen.
     */
    private Context context;
    /**
     * Created with the activity during construction, so it exists before onCreate runs; getHandler
     * hands it out.
     */
    private Handler handler = new ShopInforHandler(this);
    private View commentView; // 显示点评
    private XTextView commentNameView;// 点评人
    private XRatingBar commentRatingBar;// 点评星级
    private XTextView commentContentView;// 点评内容
    private XTextView commentDateView;// 点评时间
    /**
     * Time of the last accepted click; onClick compares new clicks against it to drop those that
     * come too quickly.
     */
    private long lastClickTime = 0;

    @Override
    protected void setSkin() {

    }

    /**
     * The comment loader is created only after parseIntent, because it captures serverUrl at
     * construction; when the intent has no shop item, the activity finishes without setting a
     * content view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.logDebug(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        context = this;
        if (parseIntent(getIntent()) && shopItem != null) {
            setupView();
            createCommentLoader();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        AppLogger.logDebug(TAG, "onResume()");
        super.onResume();

        // The comment is fetched on every resume until a result is stored, so returning to the
        // screen retries a request that produced nothing.
        if (autoRequestComments && commentList == null) {
            AppLogger.logDebug(TAG, "start comment request...");
            requestComments();
        }

        if (shopPic == null) {
            // The value from getParking is used as the picture URL; when it is null or empty, no
            // download is started and shopPic stays null.
            if (shopItem.getParking() != null
                    && shopItem.getParking().length() > 0) {
                AppLogger.logDebug(TAG, "start get shop pic request...");
                loadShopPic(shopItem.getParking());
            }
        }

    }

    /**
     * 获取请求参数和数据
     *
     * @param intent
     * @return
     */
    @SuppressWarnings("deprecation")
    private boolean parseIntent(Intent intent) {
        // Only the shop item is required; the server URL and the data-source id and name may be
        // missing and are then null, and that null URL goes into the comment loader and the
        // comments screen.
        AppLogger.logDebug(TAG, "initIntent()");
        if (intent == null) {
            AppLogger.logDebug(TAG, "initIntent() | intent=null -> return");
            return false;
        }

        shopItem = (ShopItem) intent
                .getParcelableExtra("extra_param_shop_infor");
        serverUrl = intent
                .getStringExtra("extra_param_more_request_server_url");
        dataSourceId = intent
                .getStringExtra("extra_param_more_request_data_source_id");
        dataSourceName = intent
                .getStringExtra("extra_param_more_request_data_source_name");
        if (shopItem == null) {
            AppLogger.logDebug(TAG, "initIntent() | ShopItem=null -> return");
            return false;
        }

        AppLogger.logDebug(TAG, "initIntent() -> return true");
        return true;
    }

    /**
     * 设置商铺信息
     */
    @SuppressWarnings("deprecation")
    private void setupView() {
        AppLogger.logDebug(TAG, "setView()");

        // Must come before every findViewById below, which would otherwise return null.
        setContentView(R.layout.viafly_restaurant_shop_infor);

        mTitle.setVisibility(View.GONE);
        setTitleBarVisible(true);
        setTitleBarBg("color.restaurant_title_panel_bg");
        setTitleName(getString(R.string.restaurant_title_shop_infor));
        mTitleLeftButton.setCustomSrc(
                "stateList.restaurant_title_panel_btn_back", 0);

        // 点评
        commentView = findViewById(R.id.shop_infor_comment_show);
        // The four comment views are looked up inside commentView and cached in fields, so
        // showComment can fill them later without searching again.
        commentNameView = (XTextView) commentView
                .findViewById(R.id.comment_name);
        commentRatingBar = (XRatingBar) commentView
                .findViewById(R.id.comment_star_level);
        commentContentView = (XTextView) commentView
                .findViewById(R.id.comment_comment);
        // Long comment text is cut at the end with an ellipsis instead of growing the preview.
        commentContentView.setEllipsize(TextUtils.TruncateAt.END);
        commentDateView = (XTextView) commentView
                .findViewById(R.id.comment_datetime);

        // shop_layout_address
        findViewById(R.id.shop_layout_address).setOnClickListener(this);
        // shop_layout_contact
        findViewById(R.id.shop_layout_contact).setOnClickListener(this);
        // shop_layout_other
        findViewById(R.id.shop_layout_other).setOnClickListener(this);
        // shop_layout_comments
        findViewById(R.id.shop_layout_comments).setOnClickListener(this);
        // 点评刷新
        findViewById(R.id.shop_comments_refresh).setOnClickListener(this);

        // 商户名
        XTextView shopNameView = (XTextView) findViewById(R.id.shop_name);
        // getShopName never returns null, so length() is safe here; an empty name hides the view
        // instead of showing a blank line.
        String shopName = getShopName();
        if (shopName.length() > 0) {
            shopNameView.setText(shopName);
        } else {
            shopNameView.setVisibility(View.GONE);
        }
        // 商户点评星级（平均分）
        XRatingBar ratingBar = (XRatingBar) findViewById(R.id.shop_star_level);
        // The value from getFax is parsed into a star rating; only a positive result is applied,
        // so zero or an unparsable value leaves the bar at its layout default.
        if (RestaurantUtil.parseRating(shopItem.getFax()) > 0) {
            ratingBar.setRating(
                    RestaurantUtil.parseRating(shopItem.getFax()), false);
        }
        // 菜系
        XTextView shop_sort_title = (XTextView) findViewById(R.id.shop_sort_title);
        XTextView shop_sort = (XTextView) findViewById(R.id.shop_sort);


        // Each missing field below is shown as "--" instead of leaving the view empty.
        if (shopItem.getCuisine() != null
                && shopItem.getCuisine().length() != 0) {
            shop_sort.setText(shopItem.getCuisine());
        } else {
            shop_sort.setText("--");
        }

        // 平均价格
        XTextView shop_avg_price_title = (XTextView) findViewById(R.id.shop_avg_price_title);
        XTextView shop_avg_price = (XTextView) findViewById(R.id.shop_avg_price);


        // -1 marks an unknown price and shows "--"; any other value, including 0, is printed with
        // a yuan sign, so 45 becomes "￥45".
        if (shopItem.getAvgPrice() == -1) {
            shop_avg_price.setText("--");
        } else {
            shop_avg_price.setText("￥" + shopItem.getAvgPrice());
        }
        // 口味评分
        XTextView shop_taste_grade = (XTextView) findViewById(R.id.shop_taste_grade);

        // The value from getCategory fills the taste-grade view; null or empty shows "--".
        if (shopItem.getCategory() != null && !shopItem.getCategory().equals("")) {
            shop_taste_grade.setText(shopItem.getCategory());
        } else {
            shop_taste_grade.setText("--");
        }

        // 环境评分
        XTextView shop_environment_grade = (XTextView) findViewById(R.id.shop_environment_grade);

        // Null or empty shows "--", as for the other grades.
        if (shopItem.getEnvironmentGrade() != null && !shopItem.getEnvironmentGrade().equals("")) {
            shop_environment_grade.setText(shopItem.getEnvironmentGrade());
        } else {
            shop_environment_grade.setText("--");
        }

        // 服务评分
        XTextView shop_service_grade = (XTextView) findViewById(R.id.shop_service_grade);

        // The value from getRegion fills the service-grade view; null or empty shows "--".
        if (shopItem.getRegion() != null && !shopItem.getRegion().equals("")) {
            shop_service_grade.setText(shopItem.getRegion());
        } else {
            shop_service_grade.setText("--");
        }

        XTextView shop_recommend_dish = (XTextView) findViewById(R.id.shop_recommend_dish);
        // Every element of getPhotos is joined with a trailing space after the label resource, so
        // ["A", "B"] gives the label followed by "A B "; an empty or null list hides the view.
        if (shopItem.getPhotos() != null && shopItem.getPhotos().size() > 0) {
            String shopRecommendDishText = "";
            for (int i = 0; i < shopItem.getPhotos().size(); i++) {
                shopRecommendDishText += shopItem.getPhotos().get(i) + " ";
            }
            shop_recommend_dish.setText(getString(R.string.res_shop_recommend_dish)
                    + shopRecommendDishText);
        } else {
            shop_recommend_dish.setVisibility(View.GONE);
        }


        XTextView contactView = (XTextView) findViewById(R.id.shop_contact);

        // The first element of getTags is shown as the contact number and is the same value
        // onClick dials; without it the phone icon is hidden and the row is disabled, so it no
        // longer delivers clicks.
        if (shopItem.getTags() != null && shopItem.getTags().size() > 0) {
            contactView.setText((String) shopItem.getTags().get(0));
        } else {
            contactView.setText("--");
            findViewById(R.id.contact_logo).setVisibility(View.GONE);
            findViewById(R.id.shop_layout_contact).setEnabled(false);
        }

        // 地址
        XTextView addressView = (XTextView) findViewById(R.id.shop_address);
        // With no value from getDistrict, the address row is disabled and the map cannot be opened
        // from it.
        if (shopItem.getDistrict() != null
                && shopItem.getDistrict().length() != 0) {
            addressView.setText(shopItem.getDistrict());
        } else {
            findViewById(R.id.address_logo).setVisibility(View.GONE);
            findViewById(R.id.shop_layout_address).setEnabled(false);
            addressView.setText("--");
        }

        // 其他
        XTextView other = (XTextView) findViewById(R.id.shop_feature);

        // The row is disabled when the list is null, empty or starts with null; otherwise every
        // element is joined with three trailing spaces, so ["A", "B"] shows "A   B   ".
        if (shopItem.getRecommendDishes() != null && shopItem.getRecommendDishes().size() != 0) {
            if (shopItem.getRecommendDishes().get(0) == null) {
                other.setText("--");
                findViewById(R.id.shop_layout_other).setEnabled(false);
            } else {
                String recommendDishesText = "";
                if (shopItem.getRecommendDishes() != null && shopItem.getRecommendDishes().size() > 0) {
                    for (int i = 0; i < shopItem.getRecommendDishes().size(); i++) {
                        recommendDishesText += shopItem.getRecommendDishes().get(i) + "   ";
                    }
                }
                if (recommendDishesText.equals("")) {
                    recommendDishesText = "--";
                }
                other.setText(recommendDishesText);
            }
        } else {
            other.setText("--");
            findViewById(R.id.shop_layout_other).setEnabled(false);
        }

    }

    /**
     * 拼接商铺名称
     *
     * @return String
     */
    private String getShopName() {
        // Built from getAddress followed by getPhone in full-width parentheses: address "A" and
        // phone "B" give "A（B）", only the phone gives "（B）", and neither gives "", which setupView
        // treats as "hide the name".
        String shopName = "";
        if (shopItem.getAddress() != null
                && !shopItem.getAddress().equals("")) {
            shopName += shopItem.getAddress();
        }
        if (shopItem.getPhone() != null && shopItem.getPhone().length() != 0) {
            shopName = shopName + "（" + shopItem.getPhone() + "）";
        }

        return shopName;
    }

    /**
     * 请求商铺图片
     *
     * @param picUrl
     */
    private void loadShopPic(String picUrl) {
        // The download runs on a separate thread so the UI thread is not blocked; ShopPicLoader
        // gets this activity and the URL, and nothing here waits for it or cancels it.
        AppLogger.logDebug(TAG, "getShopPic() | picUrl=" + picUrl);

        if (picUrl == null) {
            return;
        }

        // 启动新线程请求图片
        Thread thread = new Thread(new ShopPicLoader(this, picUrl));
        thread.start();
    }

    @Override
    public void onClick(View v) {
        // Clicks within 500 ms of the last accepted click are dropped, and only accepted clicks
        // move the timestamp: with the last accepted click at 1000 ms, a click at 1300 is ignored
        // and one at 1600 is handled.
        if ((System.currentTimeMillis() - lastClickTime) < 500) {
            AppLogger.logDebug(TAG, "-------------------->>> Click too much!");
            return;
        }
        lastClickTime = System.currentTimeMillis();
        switch (v.getId()) {
            // 联系商家
            case R.id.shop_layout_contact:
                // Repeats the check from setupView, so an empty tag list dials nothing even if the
                // row were enabled.
                if (shopItem.getTags() != null && shopItem.getTags().size() > 0) {
                    startDialActivity((String) shopItem.getTags().get(0));
                }
                break;
            // 商家位置
            case R.id.shop_layout_address:
                // The toast appears only when both the coordinate route and the URL route in
                // startMapApp fail.
                if (!startMapApp()) {
                    Toast toast = Toast.makeText(
                            ShopInforActivity.this,
                            ShopInforActivity.this.getResources().getString(
                                    R.string.res_shop_no_map_infor),
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            // 点评列表
            case R.id.shop_layout_comments:
                // 没有有效的网络连接
                if (((XTextView) findViewById(R.id.shop_comments_tip))
                        .getText()
                        .equals(getString(R.string.res_shop_infor_get_comment_network_error))) {
                    // The row is enabled only in the content and network-error states, and only
                    // the network-error state puts this text in the tip, so a click here in that
                    // state opens system settings instead of the comment list.
                    AndroidUtils.openSystemSettings(context);
                } else {
                    startCommentsActivity();
                }
                break;
            // 点评刷新
            case R.id.shop_comments_refresh:
                // The refresh button is visible only after showCommentError, and this sends a new
                // page-1 request that first switches the area to loading.
                requestComments();
                break;
            default:
                break;
        }
    }

    /**
     * 创建点评的请求
     */
    private void createCommentLoader() {
        // The loader is built with callback objects that hold this activity and with the server
        // URL read from the intent, so parseIntent must run first.
        commentLoader = new RestaurantRequestHelper(
                new ShopInforHttpContext(this), new ShopInforFilterCallback(
                this), serverUrl);
    }

    /**
     * 发送点评请求
     */
    private void requestComments() {
        // The loading state is shown before sending, which also disables the comments row until a
        // result state replaces it; page 1 is requested for the name returned by
        // shopItem.getShopName().
        AppLogger.logDebug(TAG, "sendCommentsRequest()");
        showCommentsLoading();
        commentLoader.sendCommentRequest(dataSourceId, dataSourceName,
                shopItem.getShopName(), 1);
    }

    /**
     * 跳转到通讯应用电话拨打界面
     *
     * @param num
     */
    private void startDialActivity(String num) {
        AppLogger.logDebug(TAG, "startDialActivity()|phone=" + num);
        // Dialing is handed to the shared call helper, which receives this activity and the raw
        // number.
        CallHelperFactory.getCallInstance().dial(this, num);
    }

    /**
     * 启动地图应用
     *
     * @return boolean
     */
    private boolean startMapApp() {
        // The values from getOpenTime and getIntroduction are passed as longitude and latitude,
        // and are tried only if both are non-empty and not both "0": ("0","0") goes straight to
        // startUrlMap, while ("0","31.2") is tried first; a failed openMapLocation also falls back
        // to startUrlMap.
        AppLogger.logDebug(TAG, "startAppMap()");
        boolean isStartMapSuccess = false;
        String longitude = shopItem.getOpenTime();
        String lantitude = shopItem.getIntroduction();
        if (lantitude != null && lantitude.length() > 0 && longitude != null
                && longitude.length() > 0
                && !("0".equals(longitude) && "0".equals(lantitude))) {
            if (AndroidUtils
                    .openMapLocation(this, longitude, lantitude,
                            shopItem.getAddress())) {
                AppLogger.logDebug(TAG,
                        "use latitude & longitude to start google map... | success");
                isStartMapSuccess = true;
            } else {
                isStartMapSuccess = startUrlMap();
            }
        } else {
            isStartMapSuccess = startUrlMap();
        }
        return isStartMapSuccess;
    }

    /**
     * 启动地图应用
     *
     * @return boolean
     */
    private boolean startUrlMap() {
        // The value from getLongitude is parsed as a map URI; it returns true whenever that value
        // is non-empty, whether the maps app or the in-app browser opens it, and false only when
        // there is nothing to open.
        AppLogger.logDebug(TAG, "startUrlMap()");
        boolean isStartMapSuccess = false;
        if (shopItem.getLongitude() != null
                && shopItem.getLongitude().length() > 0) {
            Uri mapUri = Uri.parse(shopItem.getLongitude());
            Intent intent = new Intent(Intent.ACTION_VIEW, mapUri);
            intent.addFlags(0);
            // The intent names one explicit maps activity, so it resolves only if that package is
            // installed.
            intent.setClassName(
                    "com.google.android.apps.maps",
                    "com.google.android.maps.MapsActivity");

            // Resolving first avoids calling startActivity on a component that isn't installed,
            // which would throw ActivityNotFoundException.
            PackageManager manager = context.getPackageManager();
            List<ResolveInfo> info = manager
                    .queryIntentActivities(
                            intent,
                            PackageManager.GET_ACTIVITIES);
            // 安装了谷歌地图
            if (info != null && info.size() > 0) {
                context.startActivity(intent);
            } else {
                // Fallback: the same URI goes to the app's own BrowserActivity as a map-type
                // BrowserCallParam.
                BrowserCallParam param = new BrowserCallParam(
                        ResultType.map, null, mapUri.toString());

                Intent browserIntent = new Intent(this, BrowserActivity.class);
                // NEW_TASK together with CLEAR_TOP reuses an existing browser instance in its task
                // and removes activities above it.
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                browserIntent
                        .putExtra(
                                "com.iflytek.viaflybrowser.EXTRA_BREIF_ITEM",
                                param);
                context.startActivity(browserIntent);
            }
            isStartMapSuccess = true;
        } else {
            isStartMapSuccess = false;
        }
        return isStartMapSuccess;
    }

    /**
     * 查看点评
     */
    private void startCommentsActivity() {
        AppLogger.logDebug(TAG, "starCommentsActivtiy()");

        // The shop, the cached comment list and the server URL are passed on; the comment list may
        // still be null if nothing has been stored by setCommentList.
        Intent commentsIntent = new Intent(this, CommentsActivity.class);
        commentsIntent.putExtra("extra_param_shop_infor", shopItem);
        commentsIntent.putExtra("extra_param_comment_list",
                commentList);
        commentsIntent.putExtra(
                "extra_param_more_request_server_url", serverUrl);
        try {
            // Any failure to start the screen is only printed, and the user stays on this page.
            startActivity(commentsIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示点评错误
     */
    public static void showCommentError(ShopInforActivity activity) {
        // Static entry point so code holding only an activity reference can switch the area to the
        // error state.
        activity.showCommentError();
    }

    /**
     * 显示点评错误
     */
    private void showCommentError() {
        // Error state: the refresh button and the error tip are shown, and the comments row is
        // disabled, so the only way forward is refresh.
        findViewById(R.id.shop_comments_logo).setVisibility(View.GONE);
        findViewById(R.id.shop_comments_refresh).setVisibility(View.VISIBLE);
        findViewById(R.id.shop_comments_tip).setVisibility(View.VISIBLE);
        // The loading animation is cancelled and cleared before the spinner is hidden; each state
        // change below repeats this step because showCommentsLoading attaches a new animation on
        // every request.
        commentView.setVisibility(View.GONE);
        // 清除并停止点评加载动画
        if (findViewById(R.id.shop_comments_loading_progressbar)
                .getAnimation() != null) {
            ((ImageView) findViewById(R.id.shop_comments_loading_progressbar))
                    .getAnimation().cancel();
            ((ImageView) findViewById(R.id.shop_comments_loading_progressbar))
                    .clearAnimation();
        }
        findViewById(R.id.shop_comments_loading_progressbar).setVisibility(
                View.GONE);
        findViewById(R.id.shop_layout_comments).setEnabled(false);
        ((XTextView) findViewById(R.id.shop_comments_tip))
                .setText(getString(R.string.res_shop_infor_get_comment_error));
    }

    /**
     * 显示点评网络出错
     */
    public static void showCommentNetworkError(ShopInforActivity activity) {
        // Static entry point for the network-error state.
        activity.showCommentNetworkError();
    }

    /**
     * 显示点评网络出错
     */
    private void showCommentNetworkError() {
        // Network-error state: the row is enabled and its tip carries the network-error text,
        // which onClick compares to send the user to system settings.
        findViewById(R.id.shop_comments_logo).setVisibility(View.VISIBLE);
        findViewById(R.id.shop_comments_refresh).setVisibility(View.GONE);
        findViewById(R.id.shop_comments_tip).setVisibility(View.VISIBLE);
        commentView.setVisibility(View.GONE);
        if (findViewById(R.id.shop_comments_loading_progressbar)
                .getAnimation() != null) {
            ((ImageView) findViewById(R.id.shop_comments_loading_progressbar))
                    .getAnimation().cancel();
            ((ImageView) findViewById(R.id.shop_comments_loading_progressbar))
                    .clearAnimation();
        }
        findViewById(R.id.shop_comments_loading_progressbar).setVisibility(
                View.GONE);
        findViewById(R.id.shop_layout_comments).setEnabled(true);
        ((XTextView) findViewById(R.id.shop_comments_tip))
                .setText(getString(R.string.res_shop_infor_get_comment_network_error));
    }

    /**
     * 显示点评内容
     */
    private void showCommentContent() {
        // Content state: the tip is hidden, the preview is shown, and the row is enabled with its
        // normal background so a click opens the full comment list.
        findViewById(R.id.shop_comments_logo).setVisibility(View.VISIBLE);
        findViewById(R.id.shop_comments_refresh).setVisibility(View.GONE);
        findViewById(R.id.shop_comments_tip).setVisibility(View.GONE);
        commentView.setVisibility(View.VISIBLE);
        if (findViewById(R.id.shop_comments_loading_progressbar)
                .getAnimation() != null) {
            ((ImageView) findViewById(R.id.shop_comments_loading_progressbar))
                    .getAnimation().cancel();
            ((ImageView) findViewById(R.id.shop_comments_loading_progressbar))
                    .clearAnimation();
        }
        findViewById(R.id.shop_comments_loading_progressbar).setVisibility(
                View.GONE);
        findViewById(R.id.shop_layout_comments).setEnabled(true);
        ((XLinearLayout) findViewById(R.id.shop_layout_comments))
                .setCustomBackgound(
                        "stateList.shop_infor_layout_comment_normal_bg",
                        0);
    }

    /**
     * 显示点评加载中
     */
    private void showCommentsLoading() {
        // Loading state: a new loading animation is attached and started each time, and the row is
        // disabled until one of the result states enables it again.
        findViewById(R.id.shop_comments_logo).setVisibility(View.GONE);
        findViewById(R.id.shop_comments_refresh).setVisibility(View.GONE);
        findViewById(R.id.shop_comments_tip).setVisibility(View.VISIBLE);
        commentView.setVisibility(View.GONE);
        findViewById(R.id.shop_comments_loading_progressbar).setVisibility(
                View.VISIBLE);
        findViewById(R.id.shop_comments_loading_progressbar).setAnimation(
                LoadingAnimations.createLoadingAnimation());
        ((ImageView) findViewById(R.id.shop_comments_loading_progressbar))
                .getAnimation().startNow();
        ((XLinearLayout) findViewById(R.id.shop_layout_comments))
                .setEnabled(false);
        ((XTextView) findViewById(R.id.shop_comments_tip))
                .setText(getString(R.string.res_shop_infor_get_comment_loading));
    }

    /**
     * 显示暂无点评
     */
    private void showNoComments() {
        // No-comment state: the tip shows "--" and the row is disabled.
        findViewById(R.id.shop_comments_logo).setVisibility(View.GONE);
        findViewById(R.id.shop_comments_refresh).setVisibility(View.GONE);
        findViewById(R.id.shop_comments_tip).setVisibility(View.VISIBLE);
        commentView.setVisibility(View.GONE);
        if (findViewById(R.id.shop_comments_loading_progressbar)
                .getAnimation() != null) {
            ((ImageView) findViewById(R.id.shop_comments_loading_progressbar))
                    .getAnimation().cancel();
            ((ImageView) findViewById(R.id.shop_comments_loading_progressbar))
                    .clearAnimation();
        }
        findViewById(R.id.shop_comments_loading_progressbar).setVisibility(
                View.GONE);
        findViewById(R.id.shop_layout_comments).setEnabled(false);
        ((XTextView) findViewById(R.id.shop_comments_tip)).setText("--");
    }

    /**
     * 显示点评
     */
    public static void showComment(ShopInforActivity activity, CommentItem comment) {
        // Static entry point that shows one comment, or the no-comment state when it has no text.
        activity.showComment(comment);
    }

    /**
     * 显示点评
     */
    private void showComment(CommentItem comment) {
        // A comment counts as present only if getReply is non-empty; a null comment or empty reply
        // shows the no-comment state instead.
        if (comment != null && comment.getReply() != null
                && comment.getReply().length() > 0) {
            // 显示点评内容
            showCommentContent();
            // 点评名称
            commentNameView.setText(comment.getContent());

            // 点评星级
            float numStar = RestaurantUtil.parseRating(comment.getNickname());
            if (numStar > 0) {
                commentRatingBar.setVisibility(View.VISIBLE);
                commentRatingBar.setRating(numStar, false);
            }

            // 点评内容
            if (comment.getReply() != null && comment.getReply().length() != 0) {
                commentContentView.setVisibility(View.VISIBLE);
                commentContentView.setText(comment.getReply());
            } else {
                commentContentView.setVisibility(View.GONE);
            }

            // 点评时间
            if (comment.getTimestamp() != -1) {
                commentDateView
                        .setText("网友 "
                                + DateTimeUtil.formatDate(
                                "yyyy-MM-dd HH:mm:ss",
                                comment.getTimestamp()));
            }
        } else {
            showNoComments();
        }
    }

    public static CommentlistResult getCommentList(ShopInforActivity activity) {
        return activity.commentList;
    }

    /**
     * Stores the comment list and returns it; once it is non-null, onResume stops sending
     * automatic requests.
     */
    public static CommentlistResult setCommentList(ShopInforActivity activity,
                                                   CommentlistResult commentList) {
        activity.commentList = commentList;
        return activity.commentList;
    }

    /**
     * Stores the picture and returns it; once it is non-null, onResume stops starting download
     * threads.
     */
    public static Bitmap setShopPic(ShopInforActivity activity,
                                    Bitmap shopPic) {
        activity.shopPic = shopPic;
        return shopPic;
    }

    public static Bitmap getShopPic(ShopInforActivity activity) {
        return activity.shopPic;
    }

    /**
     * Stores the auto-request flag and returns the stored value.
     */
    public static boolean setAutoRequestComments(ShopInforActivity activity,
                                                 boolean autoRequestComments) {
        activity.autoRequestComments = autoRequestComments;
        return activity.autoRequestComments;
    }

    public static Handler getHandler(ShopInforActivity activity) {
        return activity.handler;
    }

    public static Context getContext(ShopInforActivity activity) {
        return activity.context;
    }

}
