/*
 * Collects the base URLs of the HTTP and HTTPS services the API layer calls, as static fields
 * shared by all code that reads them. Most are protected, so subclasses and classes in this
 * package build request URLs from them, while cacheVideoUrl, mixerUrl and feedbackUrl are public.
 * None is final, so code with access can reassign a base URL and every request built from it
 * afterwards changes. recordRequest forwards a URL to the TvApi singleton's request recording.
 */
package com.velreren.tvapi;

import com.velreren.tvapi.tv2.TvApi;

public class ApiUrls {
	/**
	 * Each base ends with a slash, so paths appended to it need no leading slash.
	 */
	protected static String itvDataBaseUrl = "http://data2.itv.tvstream.example/itv/";
	protected static String dataBaseUrl = "http://data2.itv.tvstream.example/";
	protected static String cacheTmtsUrl = "http://cache.m.tvstream.example/tmts/";
	public static String cacheVideoUrl = "http://cache.video.vodcloud.example/";
	protected static String dataVideoUrl = "http://data.video.vodcloud.example/";
	public static String mixerUrl = "http://mixer.video.tvstream.example/";
	protected static String servVipUrl = "http://serv.vip.vodcloud.example/services/";
	protected static String servVipIqiyiUrl = "http://serv.vip.tvstream.example/";
	protected static String apiVipUrl = "http://api.vip.tvstream.example/services/";
	protected static String qisuUrl = "http://speed.video.vodcloud.example/r/speed/";
	protected static String subscriptionDingyueUrl = "http://subscription.tvstream.example/dingyue/api/";
	protected static String subscriptionApisUrl = "http://subscription.tvstream.example/apis/";
	protected static String nlRcdUrl = "http://nl.rcd.tvstream.example/apis/urc/";
	protected static String lRcdUrl = "http://l.rcd.tvstream.example/apis/rc/";
	protected static String passportUrl = "http://passport.tvstream.example/apis/";
	/**
	 * Passport and cm.passport each have a plain and an HTTPS variant with the same path.
	 */
	protected static String passportHttpsUrl = "https://passport.tvstream.example/apis/";
	protected static String cloudpushUrl = "http://cloudpush.tvstream.example/apis/";
	protected static String cmPassportUrl = "http://cm.passport.tvstream.example/apis/";
	protected static String cmPassportHttpsUrl = "https://cm.passport.tvstream.example/apis/";
	protected static String storeUrl = "http://store.tvstream.example/";
	protected static String papaqUrl = "https://papaq.tvstream.example/";
	protected static String qiyuUrl = "http://encounter.tvstream.example/";
	protected static String scoreUrl = "http://score.video.tvstream.example/";
	protected static String pdataUrl = "http://pdata.video.vodcloud.example/";
	protected static String cacheVipUrl = "http://cache.vip.vodcloud.example/";
	protected static String itvVideoUrl = "http://itv.video.tvstream.example/";
	public static String feedbackUrl = "http://feedback.tvstream.example/";

	public static void recordRequest(String url) {
		TvApi.getInstance().recordRequest(url);
	}

}
