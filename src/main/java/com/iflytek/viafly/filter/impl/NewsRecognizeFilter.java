/*
 * Turns a news recognition result into a WoMusicResult, using its music-style fields to carry news
 * data. filterRecognizeResult fills the common part, parses the XML and walks each obj element.
 * For each one it reads server_url and the param fields itself. It then hands the reminder_wap,
 * data_source and news lists to three helpers, which append to the instance lists
 * mReminderWapList, mNewsDataSourceList and mNewsItemList. The six single-tag helpers each read
 * one value out of the param elements for filterNewsDataSource. After the loop, only the first
 * collected data source and wap entry are copied into the result, along with the whole news item
 * list.
 */
package com.iflytek.viafly.filter.impl;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.yd.util.xml.XmlElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.ExtendedItem;
import unnamed.ExtraInfo;
import unnamed.LyricsEntry;
import unnamed.AppLogger;
import unnamed.NamedItem;
import unnamed.SimpleItem;
import unnamed.SongDetail;
import unnamed.WoMusicResult;

/**
 * <p>
 * xml结果中实体的数据进行提取
 * </p>
 * 
 */

public class NewsRecognizeFilter extends RecognizeFilter {

    /**
     * 日志TAG
     */
    private static final String TAG = "ViaFly_NewsRecognizeFilter";
    
     /**
     * 新闻信息条目
     */
    private List mNewsItemList = new ArrayList();
    
    /**
     * 新闻信息的数据源信息
     */
    private List mNewsDataSourceList = new ArrayList();
    
    /**
     * 提醒wap页信息
     */
    private List mReminderWapList = new ArrayList();
    
    /**
     * 新闻结果过滤实体
     */
    private WoMusicResult mNewsFilterResult;
  
    /**
     * 筛选新闻的分类id
     * 
     * @param list<XmlElement> param元素列表
     */
    private String filterNewsCategoryId(List list){
        // Returns null for a null or empty list. Each param element replaces category_id with its
        // own category_id texts, so the value comes from the last param element only. For example,
        // params holding category ids 5 and then 7 give "7", and a last param with no category_id
        // gives null even if an earlier one had it.
        String cate = null;
        if(list == null || list.size() == 0){
            return cate;
        }
        
        List<String> category_id = new ArrayList<String>();
        
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            XmlElement xmlele = (XmlElement) iterator.next();
            category_id = filterSubElements(xmlele.getSubElement("category_id"));
        }
        
        if (category_id != null && category_id.size() > 0) {
            cate = category_id.get(0);
            
        }
        return cate;
    }
    
    /**
     * 筛选新闻id
     * 
     * @param list<XmlElement> param元素列表
     */
    private String filterNewsId(List list){
        // Same pattern as filterNewsCategoryId, applied to the newsid tag: null on null or empty
        // input, otherwise the first newsid text of the last param element.
        String newsid = null;
        if(list == null || list.size() == 0){
            return newsid;
        }
        
        List<String> newsIds = new ArrayList<String>();
        
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            XmlElement xmlele = (XmlElement) iterator.next();
            newsIds = filterSubElements(xmlele.getSubElement("newsid"));
        }
        
        if (newsIds != null && newsIds.size() > 0){
            newsid = newsIds.get(0);
        }
        return newsid;
    }
    
    /**
     * 筛选新闻的页码
     * 
     * @param list<XmlElement> param元素列表
     */ 
    private String filterNewsPageIndex(List list){
        // Reads the first page_index text of the last param element, or returns null when the list
        // is null or empty or that element has none.
        String pageIndex = null;
        if(list == null || list.size() == 0){
            return pageIndex;
        }
        
        List<String> pageIndexList = new ArrayList<String>();
        
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            XmlElement xmlele = (XmlElement) iterator.next();
            pageIndexList = filterSubElements(xmlele.getSubElement("page_index"));
        }
        
        if (pageIndexList != null && pageIndexList.size() > 0){
            pageIndex = pageIndexList.get(0);
        }
        return pageIndex;
    }
    
    
    /**
     * 筛选新闻的总页数
     * 
     * @param list<XmlElement> param元素列表
     */ 
    private String filterNewsPageTotal(List list){
        // Reads the first page_total text of the last param element; null when absent or when the
        // list is null or empty.
        String pageTotal = null;
        if(list == null || list.size() == 0){
            return pageTotal;
        }
        
        List<String> pageTotalList = new ArrayList<String>();
        
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            XmlElement xmlele = (XmlElement) iterator.next();
            pageTotalList = filterSubElements(xmlele.getSubElement("page_total"));
        }
        
        if (pageTotalList != null && pageTotalList.size() > 0){
            pageTotal = pageTotalList.get(0);
        }
        return pageTotal;
    }
    
    /**
     * 筛选新闻的剩余条数
     * 
     * @param list<XmlElement> param元素列表
     */ 
    private String filterNewsRemains(List list){
        // Reads the first remains text of the last param element; null when absent or when the
        // list is null or empty.
        String remains = null;
        if(list == null || list.size() == 0){
            return remains;
        }
        
        List<String> remainList = new ArrayList<String>();
        
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            XmlElement xmlele = (XmlElement) iterator.next();
            remainList = filterSubElements(xmlele.getSubElement("remains"));
        }
        
        if (remainList != null && remainList.size() > 0){
            remains = remainList.get(0);
        }
        return remains;
    }
    
    /**
     * 筛选新闻的记录总数
     * 
     * @param list<XmlElement> param元素列表
     */ 
    private String filterNewsRecordCount(List list){
        // Reads the first record_count text of the last param element; null when absent or when
        // the list is null or empty.
        String recordCount = null;
        if(list == null || list.size() == 0){
            return recordCount;
        }
        
        List<String> recordCountList = new ArrayList<String>();
        
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            XmlElement xmlele = (XmlElement) iterator.next();
            recordCountList = filterSubElements(xmlele.getSubElement("record_count"));
        }
        
        if (recordCountList != null && recordCountList.size() > 0){
            recordCount = recordCountList.get(0);
        }
        return recordCount;
    }    

    /**
     * 筛选新闻资讯的数据源
     * 
     * @param list<XmlElement> param元素列表
     * @param dataSourceList<XmlElement> data_source元素列表
     */
    private void filterNewsDataSource(List list, List dataSourceList){
        // Appends one entry to mNewsDataSourceList for each data_source element that has an id
        // text; elements without an id are skipped. A null param list does not stop the method:
        // the param helpers then return null and the extra fields stay null.
        if(dataSourceList == null || dataSourceList.size() == 0)
            return;
        
        Iterator iterator = dataSourceList.iterator();
        while (iterator.hasNext()){
            XmlElement xmlele = (XmlElement) iterator.next();
            List idList = xmlele.getSubElement("id");
            List nameList = xmlele.getSubElement("name");
            List ids = filterSubElements(idList);
            List names = filterSubElements(nameList);
            // Only the first id and name texts are used.
            if(ids != null && ids.size() > 0){
                String id = (String)ids.get(0);
                // A missing name leaves the name null rather than skipping the entry.
                String name = (names != null && names.size() > 0) ? (String)names.get(0) : null;
                // Id "2001" gets a SimpleItem carrying newsid as artist, remains as album and
                // category id as genre.
                if(id != null && id.equals("2001")){
                    SimpleItem details = new SimpleItem(id, name);
                    // The param lookups run again for every matching data_source element, so two
                    // "2001" sources in one obj element get identical values.
                    String newsid = filterNewsId(list);
                    String remains = filterNewsRemains(list);
                    String categoryId = filterNewsCategoryId(list);
                    details.setArtist(newsid);
                    details.setAlbum(remains);
                    details.setGenre(categoryId);
                    mNewsDataSourceList.add(details);
                }else if(id != null && id.equals("2002")){
                    // Id "2002" gets an ExtendedItem carrying page index as lyricUrl, page total
                    // as coverUrl, record count as bitrate and category id as format.
                    ExtendedItem details = new ExtendedItem(id, name);
                    String pageIndex = filterNewsPageIndex(list);
                    String pageTotal = filterNewsPageTotal(list);
                    String recordCount = filterNewsRecordCount(list);
                    String categoryId = filterNewsCategoryId(list);
                    details.setLyricUrl(pageIndex);
                    details.setCoverUrl(pageTotal);
                    details.setBitrate(recordCount);
                    details.setFormat(categoryId);
                    mNewsDataSourceList.add(details);
                }else{  
                    // Any other id gets a NamedItem holding only the id and name.
                    NamedItem details = new NamedItem(id, name);
                    mNewsDataSourceList.add(details);
                }
            }
        }
    }
    
    /**
     * 筛选新闻条目的内容
     * 
     * @param list<XmlElement> news元素列表
     */
    private void filterNewsItem(List list){
        // Appends to mNewsItemList one entry per item child of each news element that has a type
        // value; news elements without one are skipped. Items under type "text" become a
        // SongDetail filled from up to eight tags. Items under any other type become a LyricsEntry
        // with only a title and url.
        if(list == null || list.size() == 0)
            return;
        SongDetail sd = null;
        List<String> newsitemtextList = new ArrayList<String>();
        
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            XmlElement xmlele = (XmlElement) iterator.next();
            // The type is read from xmlele alone, so each news element uses its own type value.
            List infoTypeList = filterAttributeElements("type", Collections.singletonList(xmlele));
            if(infoTypeList != null && infoTypeList.size() >0){
                // Only the first type value is used. It is stored as the id of every entry built
                // from this news element, so readers of the list can tell text items from the
                // others.
                String infoType = (String)infoTypeList.get(0);
                List items = xmlele.getSubElement("item");
                for (Iterator items_ite = items.iterator(); items_ite.hasNext();){
                    XmlElement musicIem = (XmlElement) items_ite.next();
                    List<String> newsitemInfo = new ArrayList<String>();
                    List title = musicIem.getSubElement("title");
                    // The title is read before the type check because both branches use it.
                    List titleList = filterSubElements(title);
                    if(infoType != null && infoType.equals("text")){
                        // A fresh SongDetail is made for each item, so entries in the list never
                        // share an object.
                        sd = new SongDetail();
                        List marked_title = new ArrayList<String>();
                        List content = new ArrayList<String>();
                        List marked_content = new ArrayList<String>();
                        List source = new ArrayList<String>();
                        List html_content = new ArrayList<String>();
                        List pic_url = new ArrayList<String>();
                        List description = new ArrayList<String>();
                        marked_title = musicIem.getSubElement("marked_title");
                        content = musicIem.getSubElement("content");
                        marked_content = musicIem.getSubElement("marked_content");
                        source = musicIem.getSubElement("source");
                        html_content = musicIem.getSubElement("html_content");
                        pic_url = musicIem.getSubElement("pic_url");
                        description = musicIem.getSubElement("description");
                        List markedTitles = filterSubElements(marked_title);
                        List contents = filterSubElements(content);
                        List markedContents = filterSubElements(marked_content);
                        List sources = filterSubElements(source);
                        List htmlContents = filterSubElements(html_content);
                        List picUrls = filterSubElements(pic_url);                        
                        List descriptions = filterSubElements(description);     
                        // Each field is set only when its tag is present. A missing tag leaves
                        // that field as SongDetail has it by default.
                        // SongDetail holds a text news item: name=title, album=marked title,
                        // artist=content, genre=marked content, language=source, region=html
                        // content, year=pic url, duration=description, id=type.
                        if(titleList != null && titleList.size() > 0)
                            sd.setName((String)titleList.get(0));
                        if(markedTitles != null && markedTitles.size() > 0)
                            sd.setAlbum((String)markedTitles.get(0));
                        if(contents != null && contents.size() > 0)
                            sd.setArtist((String)contents.get(0));
                        if(markedContents != null && markedContents.size() > 0)
                            sd.setGenre((String)markedContents.get(0));
                        if(sources != null && sources.size() > 0)
                            sd.setLanguage((String)sources.get(0));
                        if(htmlContents != null && htmlContents.size() > 0)
                            sd.setRegion((String)htmlContents.get(0));
                        if(picUrls != null && picUrls.size() > 0)
                            sd.setYear((String)picUrls.get(0));
                        if(descriptions != null && descriptions.size() > 0)
                            sd.setDuration((String)descriptions.get(0));
                        // The id is set whether or not any tag was found, so every text entry
                        // carries "text" as its id.
                        sd.setId(infoType);
                        mNewsItemList.add(sd);
                    }else{
                        // A non-text item keeps its title as name and its first url text as
                        // lyrics. For example, an item of type "link" with title A and url U gives
                        // name A, lyrics U and id "link".
                        LyricsEntry le = new LyricsEntry();
                        List<String> url = new ArrayList<String>(); 
                        url = musicIem.getSubElement("url");
                        newsitemInfo = filterSubElements(url);               
                        if(titleList != null && titleList.size() > 0)
                            le.setName((String)titleList.get(0));
                        if(newsitemInfo != null && newsitemInfo.size() > 0)
                            le.setLyrics(newsitemInfo.get(0));
                        // Like the text branch, the entry is appended even when neither title nor
                        // url is present.
                        le.setId(infoType);
                        mNewsItemList.add(le);
                    }
                }
            }
        }
    }  

    /**
     * 筛选提醒录制wap页结果
     * 
     * @param list<XmlElement> reminder_wap元素列表
     */
    private void filterReminderWap(List list){
        // Appends one ExtraInfo for each reminder_wap element, even when none of its four tags is
        // present, so the list grows by exactly the element count.
        if(list == null || list.size() == 0)
            return;
        
        Iterator iterator = list.iterator();
        while (iterator.hasNext()){
            XmlElement xmlele = (XmlElement) iterator.next();
            ExtraInfo details = new ExtraInfo();
            List urlList = xmlele.getSubElement("url");
            List textList = xmlele.getSubElement("text");
            List pkgNameList = xmlele.getSubElement("pkg_name");
            List classNameList = xmlele.getSubElement("class_name");
        	  
            // Only the first text of each tag is kept; a missing tag leaves that field as
            // ExtraInfo has it by default.
            List urls = filterSubElements(urlList);
            List texts = filterSubElements(textList);
            List pkgNames = filterSubElements(pkgNameList);
            List classNames = filterSubElements(classNameList);
            
            // ExtraInfo holds the wap page: category=url, subCategory=text, tag=pkg name,
            // source=class name.
            if(urls != null && urls.size() > 0)
                details.setCategory((String)urls.get(0));
            if(texts != null && texts.size() > 0)
                details.setSubCategory((String)texts.get(0));
            if(pkgNames != null && pkgNames.size() > 0)
                details.setTag((String)pkgNames.get(0));
            if(classNames != null && classNames.size() > 0)
                details.setSource((String)classNames.get(0));
            
            mReminderWapList.add(details);
        }
    }
    
    /* (non-Javadoc)
     * @see com.iflytek.viafly.filter.interfaces.RecognizeFilter#filterRecognizeResult(com.iflytek.client.speech.interfaces.ViaAsrResult)
     */
    @Override
    public FilterResult filterRecognizeResult(ViaAsrResult asrResult) {
        // Returns null only when asrResult is null. Otherwise it returns a WoMusicResult, even if
        // an exception occurs, since the catch only logs and the fields set before the failure
        // stay set.
        FilterResult filterResult = null;

        if (asrResult == null) {
            AppLogger.logDebug(TAG, "recognize result is null");
            return filterResult;
        }
        // Created before the try, so the catch path still returns this object and not null.
        mNewsFilterResult = new WoMusicResult();
        try {

            // 过滤出公共部分
            mNewsFilterResult = (WoMusicResult) filterCommonResult(mNewsFilterResult, asrResult);

            // An exception from here on skips the rest of the try block and leaves only what was
            // set so far, such as the common part.
            XmlElement rootele = filterXmlDoc(asrResult).getRoot();

            List ele = getResultElements(rootele);

            List objEleList = getObjElements(ele);
           
            // These lists hold texts from the last obj element for server_url, and from the last
            // param element for media, category, loc, keyword and datetime, because each pass of
            // the loops below replaces them.
            List retureUrls = new ArrayList<String>();
            List mediaTypes = new ArrayList<String>();
            List musicobjs = new ArrayList<String>();
            List imageUrls = new ArrayList<String>();
            List shareUrls = new ArrayList<String>();
            List lyricUrls = new ArrayList<String>();
            
            
            // With no obj elements, none of the news-specific fields are set and only the common
            // part is returned.
            if (objEleList != null && objEleList.size() > 0) {

                Iterator objItr = objEleList.iterator();

                while (objItr.hasNext()) {

                    XmlElement objSubEle = (XmlElement) objItr.next();

                    List dataSource = objSubEle.getSubElement("data_source");

                    List server_url = objSubEle.getSubElement("server_url");

                    List paramEle = objSubEle.getSubElement("param");
                    List newsls = objSubEle.getSubElement("news");
                    List reminderWap = objSubEle.getSubElement("reminder_wap");    
                    
                    // 获取server_url
                    retureUrls = filterSubElements(server_url);

                    // Every param element replaces all five lists, so values from an earlier param
                    // element are lost even when the later one lacks that tag.
                    if (paramEle != null && paramEle.size() > 0) {

                        Iterator paraItr = paramEle.iterator();
                        while (paraItr.hasNext()) {
                            XmlElement paraSubEle = (XmlElement) paraItr.next();

                            List media = paraSubEle.getSubElement("media");
                            List category = paraSubEle.getSubElement("category");
                            List loc = paraSubEle.getSubElement("loc");
                            List keyword = paraSubEle.getSubElement("keyword");
                            List datetime = paraSubEle.getSubElement("datetime");

                            mediaTypes = filterSubElements(media);
                            musicobjs = filterSubElements(category);
                            imageUrls = filterSubElements(loc);
                            shareUrls = filterSubElements(keyword);
                   
                            // The date comes from the date attribute of the datetime elements, not
                            // from their text.
                            lyricUrls = filterAttributeElements("date", datetime);
                            
                        }
                    }
                    
                    // 提取提醒录制的内容信息
                    filterReminderWap(reminderWap);
                    // 提取新闻的数据源
                    filterNewsDataSource(paramEle, dataSource);
                    // 提取新闻的条目信息
                    filterNewsItem(newsls);
                }
                
                
                // Only the first entry of each collected list is passed on; later data sources and
                // wap pages stay in the lists but are not set on the result.
                if(mNewsDataSourceList != null && mNewsDataSourceList.size() > 0){
                    // 将要传递的数据源的内容
                    mNewsFilterResult.setItem((NamedItem)mNewsDataSourceList.get(0));
                }
                
                if(mReminderWapList != null && mReminderWapList.size() > 0){
                    // 将要传递的提醒wap页的内容
                    mNewsFilterResult.setExtra((ExtraInfo)mReminderWapList.get(0));
                }
               
                if(retureUrls != null && retureUrls.size() > 0){
                // 服务器地址
                    mNewsFilterResult.setTitle((String)retureUrls.get(0));
                }

                if (mediaTypes != null && mediaTypes.size() > 0) {
                    // 媒体
                    mNewsFilterResult.setArtist((String)mediaTypes.get(0));
                }

                if (musicobjs != null && musicobjs.size() > 0) {
                    // 新闻分类
                    mNewsFilterResult.setAlbum((String)musicobjs.get(0));
                }

                if (imageUrls != null && imageUrls.size() > 0) {
                    // 地点
                    mNewsFilterResult.setImageUrl((String)imageUrls.get(0));
                }
                
                if (shareUrls != null && shareUrls.size() > 0) {
                    // 关键字
                    mNewsFilterResult.setShareUrl((String)shareUrls.get(0));
                }

                if (lyricUrls != null && lyricUrls.size() > 0) {
                    // 日期
                    mNewsFilterResult.setLyricUrl((String)lyricUrls.get(0));
                }
                
                // mNewsItemList is created with the filter and never set to null, so this always
                // runs once obj elements exist, and an obj with no news still passes an empty
                // list.
                if(mNewsItemList != null){
                    // 设置新闻条目
                    mNewsFilterResult.setSongs(mNewsItemList);
                }
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, "filterRecognizeResult error", e);
        }

        // Reached on both the normal and the exception path.
        filterResult = mNewsFilterResult;
        return filterResult;
    }

}
