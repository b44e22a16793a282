package unnamed;

/**
 * 服务类别类
 */
public enum ServiceCategory
{
    /**
     * 餐馆查询
     */
    restaurant_search,
    /**
     * 餐馆点评
     */
    restaurant_review,
    /**
     * 新闻获取
     */
    news_get,
    /**
     * 违章查询
     */
    violation_query,
    /**
     * 彩铃信息
     */
    toneinfo,
    /**
     * Constant order fixes ordinal() and values() positions; add new categories at the end.
     */
    driver_query
}
