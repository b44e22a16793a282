/*
 * Holds the string constants used as element and attribute names when reading the semantic result
 * XML of a recognition request, grouped by vertical service such as POI, video, weather, SMS and
 * traffic. RecognizeFilter looks up children by these names: result under the root, action under
 * each result, and operation, speech and tip under each action. They are compile-time String
 * constants, so callers compile their values in, and changing one needs a rebuild of its users.
 * Several constants hold the same literal under different Java names, and any of them matches the
 * same node. Changing a value changes which XML node is matched, not just a label.
 */
package com.iflytek.viafly.filter.interfaces;

/**
 * 返回结果字段名称 该类包括了各垂直应用的字段名称，对于有些字段两个或者更多的意思相同时需要去掉一个重复的字段，务必统一成为一个字段
 * 
 */
public interface FilterName
{

    /**
     * Same literal as dataSourceId, so either name matches the same id node.
     */
    public static final String id                = "id"; // id

    /**
     * Same literal as dataSourceName.
     */
    public static final String           name                = "name";                // 名称

    /**
     * filterDescText reads direct children of the root with this name, and filterCommonResult uses
     * the first one's text as the description.
     */
    public static final String desc         = "desc"; // 简要描述

    public static final String             datatype            = "datatype";            // 数据类型

    public static final String             qualifier           = "qualifier";           // 相关模型

    /**
     * filterCommonResult reads this as an attribute name on time_stamp elements, not as an
     * element; violationTime holds the same literal.
     */
    public static final String          time    = "time";

    public static final String          descinfo    = "descinfo";

    public static final String             violation_list          = "violation_list";

    public static final String             violation                = "violation";

    /**
     * Equal in value to time. The two are separate constants, so changing one leaves the other
     * matching the old name.
     */
    public static final String             violationTime                = "time";

    public static final String             violationPlace               = "place";

    public static final String             violationCause               = "cause";

    /**
     * Not the same literal as datatype: this one has an underscore, so the two match different
     * nodes.
     */
    public static final String             dataType            = "data_type";

    public static final String             category           = "category";
    
    /**
     * The literal is the short form loc, not location.
     */
    public static final String             location           = "loc";
    
    /**
     * filterFocusResult collects children with this name, while filterCommonResult takes focus
     * from the recognition result object rather than from the XML.
     */
    public static final String             focus           = "focus";
    
    public static final String             content_type           = "content_type";   
    
    public static final String             source           = "source";
    
    /**
     * Used as an attribute name on time_stamp elements by filterCommonResult, and it feeds
     * FilterResult's date.
     */
    public static final String             date           = "date";
    
    public static final String             description           = "description";
    
    public static final String             url           = "url";
    
    /**
     * Looked up under each result element; the text of the first match becomes FilterResult's
     * dialog info.
     */
    public static final String             dialog_info           = "dialog_info";
    
    /**
     * The literal is the underscored class_name, not the Java name.
     */
    public static final String             className           = "class_name";
    
    /**
     * Child of action; filterOperationResult collects its text for FilterResult's operation.
     */
    public static final String             operation           = "operation";
    
    public static final String             receiver           = "receiver";
    
    public static final String             biz_result           = "biz_result";
    
    /**
     *常用字段，参数及查询/搜索结果 
     */
    public static final String             param           = "param";
    
    /**
     * Child of the root that wraps the action elements; getResultElements returns these, and most
     * per-result lookups start from them.
     */
    public static final String             result           = "result";

    public static final String             code          = "code";
    
    /**
     * filterChannelResult reads it at the depth root child, then action, then channel.
     */
    public static final String             channel          = "channel";
    
    /**
     * Read directly under the root; the first value found becomes FilterResult's status.
     */
    public static final String             status          = "status";                // 语意结果状态
    
    public static final String             text          = "text";
    
    /**
     * Intermediate node under result; operation, speech, tip, channel and object are all looked up
     * beneath it.
     */
    public static final String             action          = "action";
    
    /**
     * Child of the root whose date and time attributes are read, not its text.
     */
    public static final String             time_stamp          = "time_stamp";

    /**
     * Read directly under the root; only the first value is kept by filterCommonResult.
     */
    public static final String             nlp_version          = "nlp_version";

    /**
     * getObjElements reads these under the first action element only.
     */
    public static final String             object          = "object";

    public static final String             type          = "type";

    public static final String             request          = "request";

    public static final String             target          = "target";

    public static final String             title          = "title";

    public static final String             view          = "view";

    public static final String             repeat          = "repeat";

    public static final String             feature          = "feature";

    public static final String             issue          = "issue";

    public static final String             update_datetime          = "update_datetime";

    public static final String             record_count          = "record_count";
    
    /**
     * 剧院信息
     */
    public static final String             site_list    = "site_list";

    public static final String             site    = "site";

    public static final String             remains    = "remains";

    public static final String             branchName         = "branch_name";

    public static final String             phoneNumbers         = "phone_numbers";

    public static final String             score         = "score";
    /**
     * 汇率信息
     */
    public static final String             subject_list    = "subject_list";

    /**
     * 车牌限号
     */
    public static final String             plate_number    = "plate_number";

    public static final String             number    = "number";

    public static final String             condition    = "condition";

    /**
     * 车辆状态查询
     */
    public static final String             engine_number    = "engine_number";

    public static final String             license_number    = "license_number";

    public static final String             motor_status    = "motor_status";

    public static final String             bill         = "bill";

    public static final String             dishTags         = "dish_tags";

    /**
     * POI 相关字段
     */
    public static final String keyword         = "keyword";             // POI

    public static final String address            = "address";     // poi地址

    public static final String latitude        = "latitude";                    // 纬度

    public static final String longitude       = "longitude";                   // 经度

    public static final String distance        = "distance"; // 明确距离

    public static final String avgPrice        = "avg_price";        // 均价

    public static final String shopTags         = "shop_tags";     // 标记

    public static final String serviceScore     = "service_score";        // 服务评分

    public static final String environScore     = "environment_score";    // 环境评分

    public static final String shop         = "shop";                   // 商店

    public static final String landmark         = "landmark";

    public static final String locate         = "locate";

    public static final String loc_judgement         = "loc_judgement";

    public static final String atmosphere         = "atmosphere";

    public static final String price         = "price";

    public static final String quantity         = "quantity";

    /**
     * 视频资讯相关字段
     */
    public static final String             actor              = "actor";

    public static final String             actors              = "actors";              // 主演

    public static final String             director            = "director";            // 导演

    public static final String             directors            = "directors";

    public static final String             singer              = "singer";              // 演唱

    public static final String             original_title              = "original_title";

    public static final String             name_type              = "name_type";

    /**
     * The Java name and the literal differ: the value is interest_datetime.
     */
    public static final String interest_time = "interest_datetime";

    public static final String high_price = "high_price";

    public static final String low_price = "low_price";//最低成交价
    
    public static final String markedTitle = "marked_title"; // 标记过的标题

	public static final String markedContent = "marked_content"; // 标记过的内容

	/**
	 * pageIndex and page_index, like pageTotal and page_total, are two names for the same literal.
	 */
	public static final String pageIndex = "page_index";

	public static final String pageTotal = "page_total";

	public static final String page_index = "page_index";

	public static final String page_total = "page_total";

	/**
	 * filterRawTextResult keeps root children whose getName equals this lower-case literal.
	 */
	public static final String rawtext = "rawtext";
	
    public static final String             average             = "average";             // 均价

    public static final String             date_orig           = "date_orig";

    public static final String             datetime            = "datetime";

    public static final String             high                = "high";                // 当日最高点

    public static final String             low                 = "low";                 // 当日最低点

    public static final String             opening_price       = "opening_price";           // 开盘价格

    public static final String             closing_price       = "closing_price";          // 收盘价格

    public static final String             current_price       = "current_price";          // 当前价格

    public static final String             rise_rate           = "rise_rate";           // 涨跌幅(%)

    public static final String             rise_value          = "rise_value";

    public static final String             time_orig           = "time_orig";

    public static final String             mbm_chart_url           = "mbm_chart_url";

    public static final String             alternativeSource   = "alternative_source";  // 备选资源

    public static final String             audioUrl            = "audio_url";           // 有声小说音频文件url

    public static final String             bgImage             = "bg_image";            // 控件服务所需字段背景图片

    public static final String             content             = "content";             // 内容

    /**
     * The literal is error_code with an underscore, though the Java name has none;
     * filterErrorCodeResult matches on this literal.
     */
    public static final String             errorcode          = "error_code";          // 错误代码

    public static final String             image               = "image";               // 图片

    public static final String             original            = "original";

    /**
     * Same literal as server_url.
     */
    public static final String             serverUrl             = "server_url";      // 服务器Url

    public static final String             server_url             = "server_url";

    /**
     * Under action; filterSpeechResult turns its text into FilterResult's speech text.
     */
    public static final String             speech              = "speech";              // 语音

    public static final String             summary             = "summary";
    
    public static final String             scoreText             = "score_text";              // 评分
    
    public static final String             toastScore             = "toast_score";              // 评分
    
    public static final String             review             = "review";              // 评论

    public static final String             reviewList             = "review_list";              // 评论列表
    
    public static final String             reviews_url             = "reviews_url";              // 评论URL

    public static final String             reviews_count             = "reviews_count";
    
    public static final String             comments_url             = "comments_url";

    public static final String             comments_count             = "comments_count";
    
    public static final String             stars             = "stars";              // 评星

    /**
     * Under action; its text becomes FilterResult's tip.
     */
    public static final String             tip                 = "tip";

    public static final String             translated          = "translated";

    public static final String             vaReview              = "va_review";
    
    /**
     * 百科相关字段
     */
    public static final String             data_source              = "data_source";    // 数据源

    public static final String             dataSource          = "data_source";

    public static final String             dataSourceId          = "id";

    public static final String             dataSourceName          = "name";
    
    public static final String             subject              = "subject";      // 主题

    /**
     * 视频/歌曲播放字段
     */
    public static final String             categoryId         = "category_id";         // 类型id

    public static final String             data                = "data";                // 语意数据

    public static final String             last_update         = "last_update";         // 最后更新

    public static final String             media               = "media";               // 媒体

    public static final String             topic               = "topic";               // 专辑

    public static final String             song                = "song";                // 歌曲

    public static final String             item                = "item";                // 元素字段 （列表跳转）

    /**
     * 天气字段
     */
    public static final String             forecast            = "forecast";            // 预报

    public static final String             temp                = "temp";                // 温度

    public static final String             wind                = "wind";                // 风速
    
    public static final String             humidity                = "humidity";                // 湿度

    /**
     * The literal is all lower case, unlike the Java name.
     */
    public static final String             dictURL        ="dicturl";

    public static final String             pubdate        ="pubdate";               //发布时间

    /**
     * 邮件，短信，电话相关字段
     */

    public static final String             sms                 = "sms";                 // 短信

    public static final String             gprs                = "gprs";                // 流量

    public static final String             balance             = "balance";             // 余额

    public static final String             integral            = "integral";            // 积分

    public static final String             reminderWap         = "reminder_wap";

    public static final String             buytone             = "buytone";

    public static final String             query             = "query";

    public static final String             client              = "client";

    public static final String             create              = "create";

    public static final String             send                = "send";

    public static final String             used              ="used";               //已用流量

    /**
     * The literal username has no capital letter, unlike the Java name.
     */
    public static final String             userName              ="username";

    public static final String             vaver              = "vaver";

    public static final String             valat              = "valat";

    public static final String             valong              = "valong";
    
    /**
     * 交通路线字段
     */
    
    public static final String             traffice            = "traffice";            // 交通类型

    public static final String             point               = "point";               // 起终点字段

    public static final String             route               = "route";               // 交通路线

    public static final String             launch              = "launch";              // 起点

    public static final String             moreUrl             = "more_url";            // 更多信息链接

    public static final String             detail_url          = "detail_url";          // 详情链接

    /**
     * 附近搜索字段
     */
    public static final String             body                = "body";                // 内容

    public static final String             shopList            = "shop_list";           // 商家列表

    public static final String             shopUrl             = "shop_url";            // 商家链接

    /**
     * WAP 和文本相关字段
     */
    public static final String             message             = "message";             // 消息

    public static final String             ms_response          = "ms_response";         // 服务端语意

    public static final String             answer              = "answer";              // 答案

    public static final String             question            = "question";            // 问题

    public static final String             data_info          = "data_info";
    
    public static final String             htmlContent          = "html_content";

    public static final String             news          = "news";

    public static final String             newsId          = "newsid";
    
    /**
     * 手机助手相关字段
     */
    public static final String             pkgName                 = "pkg_name";                 // 包名

    public static final String             pic                 = "pic";                 // 图片

    /**
     * Same literal as picUrl.
     */
    public static final String             pic_url             =  "pic_url";      // 图片 - url

    public static final String             picUrl             =  "pic_url";
    
    public static final String             pageUrl             = "page_url";
    
    public static final String             search                 = "search";                  //查询字段
    
    /**
     * 充值服务参数
     */
    public static final String             cmd            = "cmd";                  //充值命令
    
    public static final String             city     = "city";
    
    public static final String             city_name    = "city_name";
}
