/*
 * Plain holder for the paging data of a result list: current page index, page count and total item
 * count. All three are kept as strings, and toString prints them for logging.
 */
package unnamed;

public class PageInfo {

	private String pageIndex;//当前索引
	private String pageTotal;//总分页数
	private String totalCount;//总条数

    public String getPageIndex() {
		return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
    }

    public String getPageTotal() {
		return pageTotal;
    }

    public void setPageTotal(String pageTotal) {
		this.pageTotal = pageTotal;
    }

    public String getTotalCount() {
		return totalCount;
    }

    public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
    }

	@Override
    public String toString() {
		return "mPageIndex = " + pageIndex + ", mPageTotal = " + pageTotal
				+ ", mTotalCount = " + totalCount;
    }

}
