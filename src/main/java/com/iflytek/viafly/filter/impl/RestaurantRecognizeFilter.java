/*
 * Turns a speech-recognition result into a RestaurantFilterResult. filterRecognizeResult fills the
 * common fields, parses the result XML and reads only the first obj element. The operation value
 * then selects the path: "query" builds a webpage result (data_type "url") or a shop list
 * (data_type "data"), and "va_review" builds a comment list. The private filter helpers each take
 * the first text value of named child elements and copy it onto entity setters, and a setter is
 * skipped when its child is missing. The last webpage, shop list and comment results are also kept
 * in instance fields, so one instance holds the state of its most recent call. The static
 * getWebpageResult converts a finished result into a BrowserFilterResult.
 */
package com.iflytek.viafly.filter.impl;

import android.os.Bundle;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.restaurant.entities.AlternativeSource;
import com.iflytek.viafly.restaurant.entities.CityItem;
import com.iflytek.viafly.restaurant.entities.CommentItem;
import com.iflytek.viafly.restaurant.entities.CommentlistResult;
import com.iflytek.viafly.restaurant.entities.DataSourceItem;
import com.iflytek.viafly.restaurant.entities.RestaurantFilterResult;
import com.iflytek.viafly.restaurant.entities.RestaurantWebpageResult;
import com.iflytek.viafly.restaurant.entities.ShopItem;
import com.iflytek.viafly.restaurant.entities.ShoplistResult;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;
import com.iflytek.yd.util.xml.XmlElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppLogger;
import unnamed.DateTimeUtil;
import unnamed.RestaurantUtil;

/**
 * 餐馆点评语义filter
 * 
 */
public class RestaurantRecognizeFilter extends RecognizeFilter
{
	/**
	 * 打印LOG时的TAG
	 */
	private static final String TAG = "RestaurantRecognizeFilter";
	/**
	 * FilterResult结果
	 */
	private RestaurantFilterResult mRestaurantFilterResult = null;
	/**
	 * WebPage结果
	 */
	private RestaurantWebpageResult mWebPageResult = null;
	/**
	 * 返回数据
	 */
	private ShoplistResult mShopListResult = null;
	/**
	 * 返回数据
	 */
	private CommentlistResult mCommentlistResult = null;

	/**
	 * Compared with the text of the loc_judgement element; a match marks the result as loaded.
	 */
	private static final String INFER = "infer";

	/**
	 * 过滤备选数据源
	 * 
	 * @param category
	 * @return
	 */
	private List filterAlternativeSourceElements(List category)
	{
		// Builds one AlternativeSource per element, even when it has neither url nor name, so the
		// output list is as long as the input; null or empty input gives an empty list, and only
		// the first url and first name value of each element are used.
		List alternative_source = new ArrayList();
		List urlList = new ArrayList();
		List nameList = new ArrayList();
		if (category != null && category.size() > 0)
		{
			Iterator iterator = category.iterator();
			XmlElement xmlElement;
			while (iterator.hasNext())
			{
				xmlElement = (XmlElement) iterator.next();
				AlternativeSource item = new AlternativeSource();
				urlList = this.filterSubElements(xmlElement
						.getSubElement("url"));
				nameList = this.filterSubElements(xmlElement
						.getSubElement("name"));
				if (urlList.size() > 0)
					item.setUrl((String) urlList.get(0));
				if (nameList.size() > 0)
					item.setName((String) nameList.get(0));
				alternative_source.add(item);
			}
		}
		return alternative_source;
	}

	/**
	 * 
	 * @param category
	 * @return
	 */
	private Bundle filterCategoryElements(List category)
	{
		// Keys are overwritten on each pass, so with several category elements the last one that
		// has an id or name wins for that key. For example, the ids "a" then "b" leave id = "b".
		// Null or empty input still returns a new, empty Bundle rather than null.
		Bundle bundle = new Bundle();
		List id = new ArrayList();
		List name = new ArrayList();
		if (category != null && category.size() > 0)
		{
			Iterator iterator = category.iterator();
			XmlElement xmlElement;
			while (iterator.hasNext())
			{
				xmlElement = (XmlElement) iterator.next();
				id = this.filterSubElements(xmlElement.getSubElement("id"));
				name = this.filterSubElements(xmlElement.getSubElement("name"));
				if (id.size() > 0)
					bundle.putString("id", (String) id.get(0));
				if (name.size() > 0)
					bundle.putString("name", (String) name.get(0));
			}
		}
		return bundle;
	}

	/**
	 * Adds one CityItem per city element; the text of the id child is stored through setCityName
	 * and the text of the name child through setCityCode.
	 */
	private List filterCityElements(List city)
	{
		List cityList = new ArrayList();
		List cityNameList = new ArrayList();
		List cityCodeList = new ArrayList();
		if (city != null && city.size() > 0)
		{
			Iterator iterator = city.iterator();
			XmlElement xmlElement;
			while (iterator.hasNext())
			{
				xmlElement = (XmlElement) iterator.next();
				CityItem item = new CityItem();
				cityNameList = this.filterSubElements(xmlElement
						.getSubElement("id"));
				cityCodeList = this.filterSubElements(xmlElement
						.getSubElement("name"));
				if (cityNameList.size() > 0)
					item.setCityName((String) cityNameList.get(0));
				if (cityCodeList.size() > 0)
					item.setCityCode((String) cityCodeList.get(0));
				cityList.add(item);
			}
		}
		return cityList;
	}

	/**
	 * 
	 * @param comment_list
	 * @return
	 */
	private List filterCommentListElements(List comment_list)
	{
		// Null or empty input returns an empty list; otherwise each review child of the first
		// review_list element becomes one CommentItem.
		List commentList = new ArrayList();
		if (comment_list == null || comment_list.size() <= 0)
			return commentList;
		// Any review_list elements after the first are ignored.
		XmlElement xmlElement = (XmlElement) comment_list.get(0);
		List reviewList = xmlElement.getSubElement("review");
		Iterator iterator = reviewList.iterator();
		XmlElement reviewElement;
		while (iterator.hasNext())
		{
			reviewElement = (XmlElement) iterator.next();
			CommentItem item = new CommentItem();
			List username = null;
			long datetime = 0;
			List avg_price = null;
			List body = null;
			List score = null;
			username = this.filterSubElements(reviewElement
					.getSubElement("username"));
			// Yields 0 when the review lacks a usable date and time pair, and that 0 is still
			// stored as the timestamp below.
			datetime = this.filterDateTimeElements(reviewElement
					.getSubElement("datetime"));
			avg_price = this.filterSubElements(reviewElement
					.getSubElement("avg_price"));
			body = this.filterSubElements(reviewElement.getSubElement("body"));
			score = this.filterSubElements(reviewElement.getSubElement("score"));
			// CommentItem is read by the comment views as: content the user name, nickname the
			// score, rating the average price, reply the body, timestamp the date.
			// 添加username为空时不做处理
			if (username != null && username.size() > 0)
				item.setContent((String) username.get(0));
			// 设置日期
			item.setTimestamp(datetime);

			if (avg_price != null && avg_price.size() > 0)
				item.setRating((String) avg_price.get(0));
			if (body != null && body.size() > 0)
			{
				// The body is trimmed before it is stored, so surrounding whitespace from the XML
				// does not reach the item.
				String tempbody = (String) body.get(0);
				if (tempbody != null)
					tempbody = tempbody.trim();
				item.setReply(tempbody);
			}
			if (score != null && score.size() > 0)
				item.setNickname((String) score.get(0));
			commentList.add(item);
		}
		return commentList;
	}

	/**
	 * 过滤CommentlistResult
	 * 
	 * @param elements
	 * @return
	 */
	private CommentlistResult filterCommentResult(XmlElement elements)
	{
		// A missing child leaves the matching setter uncalled, so the result keeps its own default
		// rather than receiving an empty list or null. The views read comments as the data
		// sources, pages/total as the page index/total and highlights as the comments.
		CommentlistResult result = new CommentlistResult();
		List dataSourceElements = null;
		List pageIndexElements = null;
		List pageTotalElements = null;
		List commentListElements = null;
		dataSourceElements = this.filterDataSourceElements(elements
				.getSubElement("data_source"));
		pageIndexElements = this.filterSubElements(elements
				.getSubElement("page_index"));
		pageTotalElements = this.filterSubElements(elements
				.getSubElement("page_total"));
		commentListElements = this.filterCommentListElements(elements
				.getSubElement("review_list"));
		if (dataSourceElements.size() > 0)
			result.setComments(dataSourceElements);
		if (pageIndexElements.size() > 0)
			result.setPages((String) pageIndexElements.get(0));
		if (pageTotalElements.size() > 0)
			result.setTotal((String) pageTotalElements.get(0));
		if (commentListElements.size() > 0)
			result.setHighlights(commentListElements);
		return result;
	}

	/**
	 * 
	 * @param data
	 * @return
	 */
	private List filterDataSourceElements(List data)
	{
		List source = new ArrayList();
		List idList = new ArrayList();
		List nameList = new ArrayList();
		if (data != null && data.size() > 0)
		{
			Iterator iterator = data.iterator();
			XmlElement xmlElement;
			while (iterator.hasNext())
			{
				xmlElement = (XmlElement) iterator.next();
				DataSourceItem item = new DataSourceItem();
				idList = this.filterSubElements(xmlElement.getSubElement("id"));
				nameList = this
						.filterSubElements(xmlElement.getSubElement("name"));
				if (idList.size() > 0)
					item.setSourceName((String) idList.get(0));
				if (nameList.size() > 0)
					item.setSourceUrl((String) nameList.get(0));
				source.add(item);
			}
		}
		return source;
	}

	/**
	 * 
	 * @param elements
	 * @return
	 */
	private long filterDateTimeElements(List elements)
	{
		// Stays 0 unless both a date value and a time value are found; only the first of each is
		// passed to DateTimeUtil.simpleParseDateTime.
		long result = 0;
		List elementsDate = this.filterAttributeElements("date", elements);
		List elementsTime = this.filterAttributeElements("time", elements);
		if (elementsDate != null && elementsDate.size() > 0
				&& elementsTime != null && elementsTime.size() > 0)
			result = DateTimeUtil.simpleParseDateTime(
					(String) elementsDate.get(0), (String) elementsTime.get(0));
		return result;
	}

	/**
	 * 
	 * @param phone_numbers
	 * @return
	 */
	private List filterPhoneNumberElements(List phone_numbers)
	{
		// The result is replaced on every pass rather than appended to, so only the number list of
		// the last phone_numbers element is returned. For example, elements holding [a, b] and
		// then [c] give [c]. Null or empty input returns a new empty list.
		List result = new ArrayList();
		List phNumList = null;
		if (phone_numbers != null && phone_numbers.size() > 0)
		{
			Iterator iterator = phone_numbers.iterator();
			XmlElement xmlElement;
			while (iterator.hasNext())
			{
				xmlElement = (XmlElement) iterator.next();
				phNumList = this.filterSubElements(xmlElement
						.getSubElement("number"));
				result = phNumList;
			}
		}
		return result;
	}

	/**
	 * 
	 * @param shop
	 * @return
	 */
	private List filterShopListElements(List shop)
	{
		// Only the shop children of the first shop_list element are read, one ShopItem each; null
		// or empty input gives an empty list.
		List shopList = new ArrayList();
		List shopListElements = null;
		if (shop == null || shop.size() <= 0)
			return shopList;
		XmlElement xmlElement = (XmlElement) shop.get(0);
		shopListElements = xmlElement.getSubElement("shop");
		Iterator iterator = shopListElements.iterator();
		XmlElement shopElement;
		while (iterator.hasNext())
		{
			shopElement = (XmlElement) iterator.next();
			ShopItem item = new ShopItem();
			List idList = null;
			List nameList = null;
			List branch_nameList = null;
			ArrayList phone_numbersList = null;
			List categoryList = null;
			List avg_priceList = null;
			List addressList = null;
			List latitudeList = null;
			List longitudeList = null;
			List urlList = null;
			List distanceList = null;
			List scoreList = null;
			List score_textList = null;
			List picList = null;
			ArrayList dish_tagsList = null;
			ArrayList shop_tagsList = null;
			ArrayList shop_urlList = null;
			idList = this.filterSubElements(shopElement.getSubElement("id"));
			nameList = this
					.filterSubElements(shopElement.getSubElement("name"));
			branch_nameList = this.filterSubElements(shopElement
					.getSubElement("branch_name"));
			// The result of filterPhoneNumberElements is cast to ArrayList here, so its concrete
			// type must stay an ArrayList.
			phone_numbersList = (ArrayList) this
					.filterPhoneNumberElements(shopElement
							.getSubElement("phone_numbers"));
			categoryList = this.filterSubElements(shopElement
					.getSubElement("category"));
			avg_priceList = this.filterSubElements(shopElement
					.getSubElement("avg_price"));
			addressList = this.filterSubElements(shopElement
					.getSubElement("address"));
			latitudeList = this.filterSubElements(shopElement
					.getSubElement("latitude"));
			longitudeList = this.filterSubElements(shopElement
					.getSubElement("longitude"));
			urlList = this.filterSubElements(shopElement.getSubElement("url"));
			distanceList = this.filterSubElements(shopElement
					.getSubElement("distance"));
			scoreList = this
					.filterSubElements(shopElement.getSubElement("score"));
			score_textList = this.filterSubElements(shopElement
					.getSubElement("score_text"));
			picList = this.filterSubElements(shopElement.getSubElement("pic"));
			dish_tagsList = (ArrayList) this.filterSubElements(shopElement
					.getSubElement("dish_tags"));
			shop_tagsList = (ArrayList) this.filterSubElements(shopElement
					.getSubElement("shop_tags"));
			shop_urlList = (ArrayList) this.filterSubElements(shopElement
					.getSubElement("shop_url"));
			// 将返回的数据填充到ShopItem中
			// ShopItem's fields are read by the restaurant views under these names: shopName is
			// the shop id, address the name, phone the branch name, tags the phone numbers,
			// cuisine the category, district the address, introduction/openTime the
			// latitude/longitude, longitude the map url, fax the score, category/region the
			// taste/service scores, parking the picture, photos the dish tags and
			// recommendDishes the shop tags.
			if (idList != null && idList.size() > 0)
				item.setShopName((String) idList.get(0));
			if (nameList != null && nameList.size() > 0)
				item.setAddress((String) nameList.get(0));
			if (branch_nameList != null && branch_nameList.size() > 0)
				item.setPhone((String) branch_nameList.get(0));
			if (phone_numbersList != null && phone_numbersList.size() > 0)
				item.setTags(phone_numbersList);
			if (categoryList != null && categoryList.size() > 0)
				item.setCuisine((String) categoryList.get(0));
			if (avg_priceList != null && avg_priceList.size() > 0)
				item.setAvgPrice((String) avg_priceList.get(0));
			if (addressList != null && addressList.size() > 0)
				item.setDistrict((String) addressList.get(0));
			if (latitudeList != null && latitudeList.size() > 0)
				item.setIntroduction((String) latitudeList.get(0));
			if (longitudeList != null && longitudeList.size() > 0)
				item.setOpenTime((String) longitudeList.get(0));
			if (urlList != null && urlList.size() > 0)
				item.setLongitude((String) urlList.get(0));
			// The raw distance text is stored only after RestaurantUtil.formatDistance has
			// converted it.
			if (distanceList != null && distanceList.size() > 0)
				item.setDistance(RestaurantUtil.formatDistance((String) distanceList
						.get(0)));
			if (scoreList != null && scoreList.size() > 0)
				item.setFax((String) scoreList.get(0));
			if (score_textList != null && score_textList.size() > 0)
			{
				// score_text is one string that RestaurantUtil.parseScores splits into a Bundle;
				// the three score setters run only when that Bundle is non-null and non-empty, and
				// any key it lacks gives null.
				Bundle bundle = RestaurantUtil.parseScores((String) score_textList
						.get(0));
				if (bundle != null && bundle.size() > 0)
				{
					item.setCategory(bundle.getString("toast_score"));
					item.setEnvironmentGrade(bundle.getString("environment_score"));
					item.setRegion(bundle.getString("service_score"));
				}
			}
			// 添加图片为空时不做处理
			if (picList != null && picList.size() > 0)
				item.setParking((String) picList.get(0));
			// dish_tags and shop_tags each arrive as one string, which RestaurantUtil.splitItems
			// turns into a list before it is stored.
			if (dish_tagsList != null && dish_tagsList.size() > 0)
				item.setPhotos(RestaurantUtil.splitItems((String) dish_tagsList.get(0)));
			if (shop_tagsList != null && shop_tagsList.size() > 0)
				item.setRecommendDishes(RestaurantUtil.splitItems((String) shop_tagsList.get(0)));
			if (shop_urlList != null && shop_urlList.size() > 0)
				item.setImageUrl((String) shop_urlList.get(0));
			shopList.add(item);
		}
		return shopList;
	}

	/**
	 * 过滤 返回ShoplistResult 结果
	 * 
	 * @param elements
	 * @return
	 */
	private ShoplistResult filterShopListResult(XmlElement elements)
	{
		// Every child element is filtered first, and the results are applied afterwards; each
		// setter runs only when its list is non-empty, so missing data leaves the ShoplistResult
		// defaults in place.
		ShoplistResult result = new ShoplistResult();
		// 声明过滤后的各属性结果集
		List pageIndexElements = null;
		List pageTotalElements = null;
		List shopListElements = null;
		List cityElements = null;
		List keywordElements = null;
		List serverUrlElements = null;
		List dataSourceElements = null;
		List moreUrlElements = null;
		List alternative_elements = null;
		Bundle category_bundle = null;

		// 对各个子属性元素进行过滤
		dataSourceElements = this.filterDataSourceElements(elements
				.getSubElement("data_source"));
		pageIndexElements = this.filterSubElements(elements
				.getSubElement("page_index"));
		pageTotalElements = this.filterSubElements(elements
				.getSubElement("page_total"));
		cityElements = this.filterCityElements(elements.getSubElement("city"));
		category_bundle = this.filterCategoryElements(elements
				.getSubElement("category"));
		keywordElements = this.filterSubElements(elements
				.getSubElement("keyword"));
		shopListElements = this.filterShopListElements(elements
				.getSubElement("shop_list"));
		serverUrlElements = this.filterSubElements(elements
				.getSubElement("server_url"));
		moreUrlElements = this.filterSubElements(elements
				.getSubElement("more_url"));
		alternative_elements = this.filterAlternativeSourceElements(elements
				.getSubElement("alternative_source"));
		// 将获得的过滤结果添加到ShoplistResult中
		// ShoplistResult is read by the views as: shops the data sources, pageCount/total the page
		// index/total, filters the cities, title/subtitle the category id/name, hint the server
		// url, nextToken the more url, brands the shops, recommendations the alternative sources.
		if (dataSourceElements.size() > 0)
			result.setShops(dataSourceElements);
		if (pageIndexElements.size() > 0)
			result.setPageCount((String) pageIndexElements.get(0));
		if (pageTotalElements.size() > 0)
			result.setTotal((String) pageTotalElements.get(0));
		if (cityElements.size() > 0)
			result.setFilters(cityElements);
		// filterCategoryElements never returns null, so this branch always runs; Bundle.getString
		// returns null for an absent key, so without a category both title and subtitle are set to
		// null.
		if (category_bundle != null)
		{
			result.setTitle(category_bundle.getString("id"));
			result.setSubtitle(category_bundle.getString("name"));
		}
		if (keywordElements.size() > 0)
			result.setKeyword((String) keywordElements.get(0));
		if (serverUrlElements.size() > 0)
			result.setHint((String) serverUrlElements.get(0));
		if (moreUrlElements.size() > 0)
			result.setNextToken((String) moreUrlElements.get(0));
		if (shopListElements.size() > 0)
			result.setBrands(shopListElements);
		if (alternative_elements.size() > 0)
			result.setRecommendations(alternative_elements);
		// 返回过滤过的对象
		return result;
	}

	/**
	 * 过滤networkResult为RestaurantWebpageResult
	 * 
	 * @param elements
	 * @return
	 */
	private RestaurantWebpageResult filterWebpageResult(XmlElement elements)
	{
		// Reads only the first url child; without one, the url is left unset.
		RestaurantWebpageResult result = new RestaurantWebpageResult();
		List urlElements = this.filterSubElements(elements
				.getSubElement("url"));
		if (urlElements != null && urlElements.size() > 0)
			result.setUrl((String) urlElements.get(0));
		return result;
	}

	/**
	 * 生成 WebPage FilterResult of Restaurant
	 * 
	 * @param mRestaurantFilterResult
	 * @return
	 */
	public static BrowserFilterResult getWebpageResult(
			RestaurantFilterResult mRestaurantFilterResult)
	{
		// A null argument yields an empty BrowserFilterResult with no focus. Otherwise focus is
		// "restaurant" and the url is taken from the nested webpage result.
		BrowserFilterResult result = new BrowserFilterResult();
		if (mRestaurantFilterResult != null)
		{
			result.setFocus("restaurant");
			result.setRawText(mRestaurantFilterResult.getRawText());
			result.setChannel(mRestaurantFilterResult.getChannel());
			result.setUrl(mRestaurantFilterResult.getWebpage().getUrl());
			result.setTip(mRestaurantFilterResult.getTip());
			result.setOperation(mRestaurantFilterResult.getOperation());
		}
		return result;
	}

	/**
	 * 过滤 语音识别结果 返回FilterResult结果
	 * 
	 * @param result
	 * @return
	 */
	@Override
	public FilterResult filterRecognizeResult(ViaAsrResult result)
	{
		// Returns null for null input, for an operation other than "query" or "va_review", or on
		// any exception. An empty operation or a missing obj still returns the result, holding
		// only the common fields and the description.
		if (result == null)
		{
			AppLogger.logDebug("RestaurantRecognizeFilter",
					"recognize result is null");
			return null;
		}

		try
		{
			// filterCommonResult returns the object to keep, and its return value is cast back to
			// RestaurantFilterResult.
			mRestaurantFilterResult = new RestaurantFilterResult();
			// 过滤通用的属性
			mRestaurantFilterResult = (RestaurantFilterResult) filterCommonResult(
					mRestaurantFilterResult, result);
			List elementChildren = new ArrayList();
			// 获得语义返回的元素
			XmlElement nlpResElement = filterXmlDoc(result).getRoot();
			// 获取obj里的元素
			List objElements = getObjElements(getResultElements(nlpResElement));
			// 获取描述文本
			List descList = filterDescText(nlpResElement);
			// 判断获取的desc是否有值
			if (descList.size() > 0)
			{
				mRestaurantFilterResult.setDescription(((String) descList
						.get(0)));
			}
			// 获得operation的值
			String operation = mRestaurantFilterResult.getOperation();
			// 如果operation为空时，不进行任何处理
			if (operation != null && operation.length() != 0)
			{
				// operation为query的处理
				if (operation.equals("query"))
				{
					// The iterator is advanced once inside an if, not a loop, so only the first
					// obj element is processed.
					if (objElements != null && objElements.size() > 0)
					{
						Iterator iterator = objElements.iterator();
						if (iterator.hasNext())
						{
							XmlElement xmlElement = (XmlElement) iterator
									.next();
							String dataType = null;
							// 获取xml中的所有的data_type元素
							List dataTypeElement = xmlElement
									.getSubElement("data_type");
							// loc_judgement is checked before data_type, so the loaded flag can be
							// set even when data_type is missing or unknown.
							List locJudgeElement = xmlElement
									.getSubElement("loc_judgement");
							if (locJudgeElement != null
									&& locJudgeElement.size() > 0)
							{
								XmlElement locJudgeXmlElement = (XmlElement) locJudgeElement
										.get(0);
								String locJudgeText = locJudgeXmlElement
										.getValue();
								if (INFER.equals(locJudgeText))
								{
									mRestaurantFilterResult.setLoaded(true);
								}
							}

							// 过滤出data_type
							elementChildren = this
									.filterSubElements(dataTypeElement);
							// dataType为空时不做处理
							if (elementChildren == null
									|| elementChildren.size() == 0)
							{
								// Without data_type nothing more is parsed, but the result is
								// still returned with its common fields.
								AppLogger.logDebug(
										"RestaurantRecognizeFilter",
										"dataType = null");
							}
							else
							{
								// 将字符串转化为string
								dataType = (String) elementChildren.get(0);
								// 获取dataType后的取值
								if (dataType.equals("url"))
								{
									// 返回url的解析结果
									mWebPageResult = this
											.filterWebpageResult(xmlElement);
									// Also kept in mWebPageResult, which keeps that value until a
									// later call replaces it.
									mRestaurantFilterResult
											.setWebpage(mWebPageResult);
								}
								else if (dataType.equals("data"))
								{
									// 对shoplist的进行filter解析
									mShopListResult = this
											.filterShopListResult(xmlElement);
									mRestaurantFilterResult
											.setShopList(mShopListResult);
								}
								// 其他类型不处理
								else
								{
									// An unrecognised data_type leaves the result without a
									// webpage or shop list but does not turn it into null.
									AppLogger.logDebug(
											"RestaurantRecognizeFilter",
											"dataType = other -> return");
								}
							}
						}
					}

				}
				else if (operation.equals("va_review"))
				{
					// operation为va_review的处理
					if (objElements != null && objElements.size() > 0)
					{
						// As in the query branch, only the first obj element is read, and it is
						// parsed as a comment list.
						Iterator iterator = objElements.iterator();
						if (iterator.hasNext())
						{
							XmlElement element = (XmlElement) iterator.next();
							// 对commentlist的进行filter解析
							mCommentlistResult = this
									.filterCommentResult(element);
							mRestaurantFilterResult
									.setCommentList(mCommentlistResult);
						}
					}
				}
				else
				{
					// Unlike an empty operation, an unknown non-empty operation discards the whole
					// result.
					AppLogger.logDebug("RestaurantRecognizeFilter",
							"operation = other -> return null");
					return null;
				}
			}
			else
			{
				AppLogger.logDebug("RestaurantRecognizeFilter",
						"operation = null");
			}
		}
		catch (Exception e)
		{
			// Covers parse errors and failed casts from any helper; the partly filled result is
			// dropped and null is returned.
			AppLogger.logError("RestaurantRecognizeFilter",
					"filterRecognizeResult error", e);
			return null;
		}
		return mRestaurantFilterResult;
	}
}
