/*
 * Turns endpoints whose bodies are not a ready-made result object into the matching ApiResult
 * wrapper, choosing the branch by substrings of the request URL. The first branch that matches
 * wins, so the order of the checks decides which wrapper a URL gets. Bare JSON arrays are wrapped
 * by hand, keyed objects are read into LinkedHashMap so the server's order survives, and one
 * branch also stores a value in SignUtils. A null URL, a URL that matches no branch, or an empty
 * "/pc/" list gives null. Callback handling is inherited from the base class.
 */
package com.velreren.tvapi.vrs.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.velreren.sdk.player.ISceneActionData;
import com.velreren.tvapi.vrs.fetch.SignUtils;
import com.velreren.tvapi.vrs.model.DailyLabel;
import com.velreren.tvapi.vrs.model.MixinVideo;
import com.velreren.tvapi.vrs.model.MultiChannelLabels;
import com.velreren.tvapi.vrs.model.ProgramCarousel;
import com.velreren.tvapi.vrs.model.Province;
import com.velreren.tvapi.vrs.result.ApiResultAreaList;
import com.velreren.tvapi.vrs.result.ApiResultDailyLabels;
import com.velreren.tvapi.vrs.result.ApiResultKeepaliveInterval;
import com.velreren.tvapi.vrs.result.ApiResultMultiChannelLabels;
import com.velreren.tvapi.vrs.result.ApiResultProgramListCarousel;
import com.velreren.tvapi.vrs.result.ApiResultRecommendListQipu;
import com.velreren.tvapi.vrs.result.ApiResultViewership;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.UrlBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RoutingApiRequest<T extends ApiResult> extends BaseApiRequest<T> {
	public RoutingApiRequest(UrlBuilder urlBuilder, ISceneActionData data, Class<T> resultClass, String prefix) {
		// The scene data is passed through, and the final flag is always false for routed
		// requests.
		super(urlBuilder, data, resultClass, prefix, false);
	}

	@Override
	protected final ApiResult parseResult(String url, String json) throws Exception {
		if (url == null) {
			return null;
		}

		// Only this branch also checks resultClass; a "config/tv/pop" URL with any other result
		// class falls through to the later checks.
		if (url.contains("config/tv/pop") && resultClass == ApiResultDailyLabels.class) {
			final ApiResultDailyLabels result = new ApiResultDailyLabels();
			// The body is a bare array of labels, so parseArray is used and the list is set on a
			// new wrapper.
			final List<DailyLabel> lables = JSON.parseArray(json, DailyLabel.class);
			result.setLables(lables);
			return result;
		} else if (url.contains("weather/area")) {
			final ApiResultAreaList result = new ApiResultAreaList();
			final List<Province> list = JSON.parseArray(json, Province.class);
			result.setProvinceList(list);
			return result;
		} else if (url.contains("mixin/videos")) {
			// 接口返回的是 list，需手动包装成结果对象
			final ApiResultRecommendListQipu result = new ApiResultRecommendListQipu();
			final List<MixinVideo> mixinVideos = JSON.parseArray(json, MixinVideo.class);
			result.mixinVideos = mixinVideos;
			return result;
		} else if (url.contains("secure_check_vip.action")) {
			// The code and sign come from top-level fields, while agenttype is fixed to "28"
			// whatever the body says.
			final ApiResultKeepaliveInterval result = new ApiResultKeepaliveInterval();
			final JSONObject jsonObject = JSON.parseObject(json);
			result.code = jsonObject.getString("code");
			result.sign = jsonObject.getString("sign");
			final String data = jsonObject.getString("data");
			result.agenttype = "28";
			// The data field is stored globally in SignUtils as a side effect of parsing, before
			// the result is returned.
			SignUtils.secureCheckData = data;
			return result;
		} else if (url.contains("vms?key=ichannel")) {
			final ApiResultMultiChannelLabels result = new ApiResultMultiChannelLabels();
			// org.json reads the code, and its getString throws when the key is absent; fastjson
			// then parses the nested "data" string.
			org.json.JSONObject jsonObject = new org.json.JSONObject(json);
			result.code = jsonObject.getString("code");
			// 使用 LinkedHashMap 保留接口返回的顺序
			LinkedHashMap<String, MultiChannelLabels> labels = JSON.parseObject(jsonObject.getString("data"),
					new TypeReference<LinkedHashMap<String, MultiChannelLabels>>() {});
			result.setData(labels);
			return result;
		} else if (containsAllSegments(url, "lives", "programs", "channels", "cur-next")) {
			final ApiResultProgramListCarousel result = new ApiResultProgramListCarousel();
			final JSONObject jsonObject = JSON.parseObject(json);
			result.code = jsonObject.getString("code");
			result.programMap =
					JSON.parseObject(jsonObject.getString("programs"), new TypeReference<LinkedHashMap<String, List<ProgramCarousel>>>() {});
			return result;
		} else if (url.contains("/pc/")) {
			// The body is a list of string maps; a null or empty list falls through to the null
			// return.
			final List<Map<String, String>> temp = JSON.parseObject(json, new TypeReference<List<Map<String, String>>>() {});
			if (temp != null && temp.size() > 0) {
				final ApiResultViewership result = new ApiResultViewership();
				result.data = temp;
				return result;
			}
		}

		return null;
	}

	/**
	 * Splits the string on "/" and returns true once the number of (piece, segment) containment
	 * hits reaches segments.length. The check runs after every comparison, so it stops early. Hits
	 * are not deduplicated: "/lives/programs/channels/cur-next" scores one hit for each of its
	 * four pieces and returns true. "lives/lives/lives/lives" also reaches 4 and returns true.
	 * With an empty segments array the count is already 0 at the first comparison, so any string
	 * returns true.
	 */
	private static boolean containsAllSegments(String string, String... segments) {
		if (string == null || segments == null) {
			return false;
		}
		
		String[] temp = string.split("/");
		if (temp == null || temp.length < 1) {
			return false;
		}
		
		int count = 0;
		for (String segment : temp) {
			for (String segment2 : segments) {
				if (segment.contains(segment2)) {
					count++;
				}
				
				if (count == segments.length) {
					return true;
				}
			}
		}
		
		return false;
	}
}
