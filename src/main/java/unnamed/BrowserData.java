/*
 * Mutable holder for one browsing page; fields are public and set directly, with no checks.
 */
package unnamed;

/**
 * 上网界面的页面数据：语义类型、地址栏文字、页面地址、加载进度与状态
 */
public class BrowserData {

    /** 语义类型（focus） */
    public String focus;

    /** 地址栏显示的文字 */
    public String addressText;

    /** 页面地址 */
    public String url;

    /** 加载进度 0-100 */
    public int progress = 0;

    /** 是否正在加载 */
    public boolean loading = false;

    /** 开始加载时页面传来的参数 */
    public String params;

    @Override
    public String toString() {
        // params is left out, so two instances that differ only in params log the same text.
        return "focus=" + focus + " addressText=" + addressText + " url=" + url
                + " progress=" + progress + " loading=" + loading;
    }
}
