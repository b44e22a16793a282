/*
 * Turns a VideoFilterResult into the JSON an MMP page renders and, for MMP containers, creates the
 * VideoMMPComponents that handles the page's commands. toJSONObject first checks that the result
 * has a focus. toVideoJSONObj then builds either a broad query, with now-playing and coming lists
 * that each carry paging fields, or a specific query describing one film. parseDetailFilmInfo
 * converts each film and adds credits, summary and comment fields only in the specific case. Empty
 * values fall back to defaults through validateParam.
 */
package com.iflytek.viafly.dialogmode.ui.video;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.result.impl.VideoFilterResult;
import com.iflytek.viafly.interfaces.DisplayComponent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.PageInfo;
import unnamed.ResultDisplayController;
import unnamed.RestaurantUtil;
import unnamed.VideoDetail;

/**
 * 
 * 将电影过滤结果构建为JSON数据，供MMP页面展示
 * 
 */
public class WidgetVideoView implements DisplayComponent {

	private static final String TAG = "WidgetMovieView";

	/**
	 * Public so that VideoMMPComponents can read it.
	 */
	public Context mContext;

	/**
	 * 过滤接口返回的结果集，用来构造返回的json数据对象
	 */
	private VideoFilterResult mFilterResult;

	private ResultDisplayController mTaskHandlerHelper;

	/**
	 * 所有的JS方法都通过mComponents 进行操作
	 */
	private VideoMMPComponents mComponents;

	public WidgetVideoView(Context context, FilterResult filterResult,
			ResultDisplayController taskHandlerHelper) {
		mContext = context;
		mFilterResult = (VideoFilterResult) filterResult;
		mTaskHandlerHelper = taskHandlerHelper;
		// Only MMP containers get a component; in every other case getComponents returns null.
		if (mTaskHandlerHelper.getWidgetContainer() instanceof WidgetContainerForMMP) {
			mComponents = new VideoMMPComponents(this, mTaskHandlerHelper,
					filterResult);
		}
	}

	/**
	 * 将影片信息详情构建值JSONObject对象可以添加到另一个data的JSONObject对象中
	 * 
	 * @param detail
	 *            影片信息详情
	 * @param detailTopic
	 *            指定查询还是泛查询
	 * @return
	 * @throws JSONException
	 */
	private JSONObject parseDetailFilmInfo(VideoDetail detail,
			boolean detailTopic) throws JSONException {
		JSONObject videoJsonObj = new JSONObject();
		videoJsonObj.put("name", validateParam(detail.getTitle(), "--"));
		videoJsonObj.put("releaseDate", validateParam(detail.getPubDate(), "--"));
		videoJsonObj.put("level",
				RestaurantUtil.parseRating(detail.getStars()));
		videoJsonObj.put("grade", validateParam(detail.getAverage(), "0"));
		videoJsonObj.put("filmPoster", validateParam(detail.getPicUrl(), "--"));
		videoJsonObj.put("detailUrl",
				validateParam(detail.getDetailUrl(), "http://movie.douban.com"));
		// Broad-query list entries stop here, with name, date, rating, grade, poster and detail
		// link only.
		if (detailTopic) {
			List<String> directors = detail.getDirectors();
			String director = "";
			if (directors != null && directors.size() > 0) {
				// Only the first director is shown; an empty or null list gives "".
				director = directors.get(0);
			}
			videoJsonObj.put("director", director);
			List<String> actors = detail.getActors();
			String actlist = "";
			if (actors != null) {
				// Actors are joined with a double comma and none after the last one, so
				// ["A","B","C"] gives "A,,B,,C". A null or empty list gives "".
				for (int i = 0; i < actors.size(); i++) {
					String actor = actors.get(i);
					if (i != actors.size() - 1) {
						actlist += (actor + ",,");
					} else {
						actlist += (actor);
					}
				}
			}
			videoJsonObj.put("actors", actlist);
			String info = null;
			String summary = detail.getSummary();
			if (summary != null) {
				// 简介超过68个字符时截取前67个字符并追加省略符号
				if (summary.length() > 68) {
					// A 100-character summary becomes its first 67 characters followed by "...",
					// 70 characters in total. A summary of exactly 68 characters is kept whole.
					String tempReplacement = "SUMARYREPLACEMENT";
					info = summary.substring(0, 67) + tempReplacement;
					info = info.replaceAll(tempReplacement, "...");
				} else {
					info = summary;
				}
			}

			// A null summary ends up as "--".
			videoJsonObj.put("info", validateParam(info, "--"));
			videoJsonObj.put("shotComment",
					validateParam(detail.getCommentsCount(), "0"));
			videoJsonObj.put("shotCommentUrl",
					validateParam(detail.getCommentsUrl(), "http://movie.douban.com"));
			videoJsonObj.put("comment",
					validateParam(detail.getReviewsCount(), "0"));
			videoJsonObj.put("commentUrl",
					validateParam(detail.getReviewsUrl(), "http://movie.douban.com"));
		}
		return videoJsonObj;
	}

	/**
	 * 将电影信息解析成JSONObject对象：泛查询时构建正在上映和即将上映的分页列表，指定查询时构建单部影片详情
	 * 
	 * @return 代表电影信息的JSONObject对象，解析失败时为null
	 */
	private JSONObject toVideoJSONObj() {
		JSONObject videoObj = new JSONObject();
		try {
			boolean detailTopic = mFilterResult.getFilmDetailTopic();
			// 非详情主题时为泛查询，包含分页信息
			if (!detailTopic) {
				videoObj.put("queryType", "broadQuery");
				JSONObject videoDataObj = new JSONObject();
				List<VideoDetail> pList = mFilterResult.getPlayingFilmList();
				PageInfo playingInfo = mFilterResult.getPlayingInfo();
				// A section is added only when its list has films, so the page may receive either
				// section, both or neither.
				if (pList != null && pList.size() > 0) {
					JSONObject nowObj = new JSONObject();
					// totalPage counts screens of four films from the server total. 10 films gives
					// ceil(10/4) = 3.0, sent as a double; an empty total gives 0.
					nowObj.put("type", "released");
					nowObj.put(
							"totalPage",
							Math.ceil(Float.parseFloat(validateParam(
									playingInfo.getTotalCount(), "0")) / 4f));
					// These paging and data-source fields match the arguments that
					// loadNextServerPage takes.
					nowObj.put("totalServerPages",
							validateParam(playingInfo.getPageTotal(), "0"));
					nowObj.put("currentServerPage",
							validateParam(playingInfo.getPageIndex(), "0"));
					nowObj.put("dataSourceId",
							validateParam(mFilterResult.getId(), "--"));
					nowObj.put("dataSourceName",
							validateParam(mFilterResult.getName(), "--"));
					JSONArray movieArray = new JSONArray();
					for (VideoDetail detail : pList) {
						movieArray.put(parseDetailFilmInfo(detail,
								detailTopic));
					}
					nowObj.put("movies", movieArray);
					videoDataObj.put("nowplaying", nowObj);
				}
				List<VideoDetail> cList = mFilterResult.getComingFilmList();
				PageInfo comingInfo = mFilterResult.getComingInfo();
				if (cList != null && cList.size() > 0) {
					JSONObject comObj = new JSONObject();
					comObj.put("type", "berelease");
					// Uses the same four-per-screen count as the now-playing section.
					comObj.put(
							"totalPage",
							Math.ceil(Float
									.parseFloat(TextUtils.isEmpty(comingInfo
											.getTotalCount()) ? "0"
											: comingInfo.getTotalCount()) / 4f));
					// These fields get no defaults, so with org.json a null value leaves its key
					// out of the object.
					comObj.put("totalServerPages", comingInfo.getPageTotal());
					comObj.put("currentServerPage", comingInfo.getPageIndex());
					comObj.put("dataSourceId", mFilterResult.getId());
					comObj.put("dataSourceName", mFilterResult.getName());
					JSONArray movieArray = new JSONArray();
					for (VideoDetail detail : cList) {
						movieArray.put(parseDetailFilmInfo(detail,
								detailTopic));
					}
					comObj.put("movies", movieArray);
					videoDataObj.put("coming", comObj);
				}
				// The view's default string form is sent to the page under the taskHandler key.
				videoDataObj.put("taskHandler", this.toString());
				videoObj.put("data", videoDataObj);
			} else {
				videoObj.put("queryType", "specificQuery");
				JSONObject videoDetailInfoObj = parseDetailFilmInfo(
						mFilterResult.getDetailFilInfo(), detailTopic);
				videoDetailInfoObj.put("taskHandler", this.toString());
				videoObj.put("data", videoDetailInfoObj);
			}
		} catch (JSONException e) {
			// Any JSON failure discards the whole object, and null is returned.
			e.printStackTrace();
			return null;
		}
		return videoObj;
	}

	private String validateParam(String param, String defValue) {
		// Null or empty input is replaced by the default; any other value, including whitespace,
		// passes through unchanged.
		if (TextUtils.isEmpty(param)) {
			param = defValue;
		}
		return param;
	}

	@Override
	public Components getComponents() {
		// Null when the container is not an MMP container.
		return this.mComponents;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject videoObj = null;
		// Without a focus nothing is built and null is returned; onResult then skips the page
		// update.
		if (mFilterResult == null || TextUtils.isEmpty(mFilterResult.getFocus())) {
			AppLogger.logWarn(TAG, "focus is not exist!");
			return videoObj;
		}
		videoObj = toVideoJSONObj();
		return videoObj;
	}

	@Override
	public boolean canDelete() {
		return false;
	}
}
