/*
 * Turns a raw response body into a specific ApiResult subclass, choosing the parser by substrings
 * of the request path. Branches are tested in order and the first match wins, so a path matching
 * two patterns gets the earlier one. Unmatched paths, or a null path, yield null. The secure-check
 * branch also writes its "data" field into the static SignUtils.secureCheckData, so that parse has
 * a side effect beyond its return value.
 */
package com.velreren.tvapi.vrs.fetch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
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
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.ParamProvider;
import com.velreren.video.api.Transformer;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 具体的业务类型Request
 */
public final class EndpointResultRequest<T extends ApiResult> extends BaseRequest<T> {

  public EndpointResultRequest(ParamProvider items, Transformer transformer, Class<T> resultClass, String path) {
    super(items, transformer, resultClass, path, false);
  }

  @Override
  protected final ApiResult parse(String path, String data) throws Exception {
    if (path != null) {

      // The daily-labels branch needs both the path and resultClass to match; otherwise the later
      // checks run.
      if (path.contains("config/tv/pop") && resultClass == ApiResultDailyLabels.class) {
        ApiResultDailyLabels l = new ApiResultDailyLabels();
        // Here the body is a bare JSON array, not an object wrapping one.
        l.setLables(JSON.parseArray(data, DailyLabel.class));
        return l;
      } else if (path.contains("weather/area")) {
        ApiResultAreaList l = new ApiResultAreaList();
        l.setProvinceList(JSON.parseArray(data, Province.class));
        return l;
      } else if (path.contains("mixin/videos")) {
        ApiResultRecommendListQipu l = new ApiResultRecommendListQipu();
          l.mixinVideos = JSON.parseArray(data, MixinVideo.class);
        return l;
      } else if (path.contains("secure_check_vip.action")) {
        ApiResultKeepaliveInterval apiResultKeepaliveInterval = new ApiResultKeepaliveInterval();
        JSONObject jsonObject = JSON.parseObject(data);
        apiResultKeepaliveInterval.code = jsonObject.getString("code");
        apiResultKeepaliveInterval.sign = jsonObject.getString("sign");
        String secureData = jsonObject.getString("data");
        apiResultKeepaliveInterval.agenttype = "28";
        // Shared static state: each secure-check response overwrites the value left by the one
        // before.
        SignUtils.secureCheckData = secureData;
        return apiResultKeepaliveInterval;
      } else if (path.contains("vms?key=ichannel")) {
          ApiResultMultiChannelLabels apiResultMultiChannelLabels = new ApiResultMultiChannelLabels();
          // org.json getString throws when "code" is absent, and that exception leaves parse to
          // the caller.
          org.json.JSONObject jsonObject = new org.json.JSONObject(data);
          apiResultMultiChannelLabels.code = jsonObject.getString("code");
          // The nested "data" string is parsed a second time into a LinkedHashMap, which keeps the
          // response's key order.
          apiResultMultiChannelLabels.setData(JSON.parseObject(jsonObject.getString("data"),
                  new TypeReference<LinkedHashMap<String, MultiChannelLabels>>(){}));
          return apiResultMultiChannelLabels;
      } else if (pathContainsAll(path, "lives", "programs", "channels", "cur-next")) {
        ApiResultProgramListCarousel ret = new ApiResultProgramListCarousel();
        JSONObject jsonObject = JSON.parseObject(data);
        ret.code = jsonObject.getString("code");
        ret.programMap = JSON.parseObject(jsonObject.getString("programs"),
                new TypeReference<LinkedHashMap<String, List<ProgramCarousel>>>(){});
        return ret;
      }
    }
    return null;
  }

  /**
   * Splits the path on "/" and adds one to count for every segment-and-substring match, returning
   * true once count reaches the number of substrings. For "lives/programs/channels/cur-next" each
   * segment matches once, so count hits 4. The total counts matches rather than which substrings
   * were seen. With no substrings the inner loop never runs, so the result is false.
   */
  private static boolean pathContainsAll(String path, String... substrings) {
    if (path == null || substrings == null)
      return false;
    String[] dirs = path.split("/");
    int count = 0;
    if (dirs != null && dirs.length > 0) {
      for (String dir : dirs)
        for (String substr : substrings) {
          if (dir.contains(substr))
            ++count;
          if (count == substrings.length)
            return true;
        }
    }
    return false;
  }
}
