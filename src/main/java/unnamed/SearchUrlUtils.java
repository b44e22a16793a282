/*
 * Builds search URLs from a stored or given engine key and opens the in-app browser on them.
 * Engine lookup falls back to a default key, which is also written to settings the first time none
 * is stored.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;
import com.iflytek.viafly.surf_internet.ui.BrowserActivity;

/**
 * 此工具类提供SearchUrl相关的方法
 */
public class SearchUrlUtils {

    /**
     * 获取当前设定的搜索引擎对应的地址前缀
     */
    public static String getSearchUrlPrefix() {
        String searchengine = AppSettings.getInstance().getString("com.iflytek.viaflyIFLY_SEARCH_ENGINE");
        // With no stored engine, the default is saved, so later calls read it from settings.
        if (searchengine == null) {
            saveDefaultEngine("baidu");
            searchengine = getDefaultEngine();
        }

        // Four engine keys map to fixed query prefixes. Any other key gets the same prefix as the
        // default engine, so an unknown stored value still yields a URL.
        return  "google".equals(searchengine) ?
                "http://www.google.com.hk/m?hl=zh-CN&gl=cn&client=ms-android-google&source=android-launcher-widget&action=devloc&q="
                :"baidu".equals(searchengine) ? "http://m.baidu.com/s?word="
                :"bing".equals(searchengine) ? "http://wap.bing.com/search/?A=webresults&Q="
                :"yicha".equals(searchengine) ? "http://page.yicha.cn/p/ps.do?at=yprssk-p&key="
                : "http://m.baidu.com/s?word=";
    }

    /**
     * 根据搜索引擎获取地址前缀
     */
    public static String getSearchUrlPrefix(String engine) {
        // A null engine defers to the stored setting; otherwise the same key table applies without
        // touching settings.
        return  engine == null ? getSearchUrlPrefix() : "google".equals(engine) ?
                "http://www.google.com.hk/m?hl=zh-CN&gl=cn&client=ms-android-google&source=android-launcher-widget&action=devloc&q="
                :"baidu".equals(engine) ? "http://m.baidu.com/s?word="
                :"bing".equals(engine) ? "http://wap.bing.com/search/?A=webresults&Q="
                :"yicha".equals(engine) ? "http://page.yicha.cn/p/ps.do?at=yprssk-p&key="
                : "http://m.baidu.com/s?word=";
    }

    public static void openSearch(String orgtext,String searchengine , Context context,String searchTxt) {
        // 去除非法字符
        if (searchTxt != null) {
            // Keeps only ASCII letters, digits and characters from U+4E00 to U+9FBF. Spaces and
            // punctuation are removed, so "hi there!" becomes "hithere".
            searchTxt = searchTxt.replaceAll("[^a-zA-Z0-9\u4E00-\u9FBF]", "");
        }

        Intent intent = new Intent(context, BrowserActivity.class);
        // CLEAR_TOP returns to an existing browser instead of stacking another; NEW_TASK permits
        // starting from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK) ;
        Uri u = null;
        if(searchengine==null)
            u = Uri.parse(SearchUrlUtils.getSearchUrlPrefix()
                    + Uri.encode(searchTxt));
        else
            u = Uri.parse(SearchUrlUtils.getSearchUrlPrefix(searchengine)
                    + Uri.encode(searchTxt));
        // The browser gets the cleaned text and the final URL, with the unfiltered text kept as
        // the raw text.
        BrowserFilterResult filterResult = new BrowserFilterResult(searchTxt, u.toString());
        filterResult.setRawText(orgtext);
        filterResult.setFocus("other");
        intent.putExtra("com.iflytek.viaflybrowser.EXTRA_FILTER_RESULT", filterResult);
        context.startActivity(intent);
    }

    /**
     * 获取默认搜索引擎
     */
    public static String getDefaultEngine() {
        return "baidu";
    }

    /**
     * 保存搜索引擎设置<br>
     * 如果已经设置过搜索引擎  则不保存
     */
    private static void saveDefaultEngine(String engine) {
        // This is checked again here so that an engine already stored is never overwritten.
        if (AppSettings.getInstance().getString("com.iflytek.viaflyIFLY_SEARCH_ENGINE") == null) {
            AppSettings.getInstance().putString("com.iflytek.viaflyIFLY_SEARCH_ENGINE", engine);
        }
    }
}
