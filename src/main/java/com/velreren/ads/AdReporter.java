/*
 * Collects ad playback events for one reporter and sends them as one JSON report. A caller starts
 * a cycle with startLoad, passes the ad server's JSON to parseResponse, reads slots and ads
 * through getSlots and getAdItems, and reports playback with the reportAd methods. Those methods
 * use the combined index slot*1000+ad, and the cycle ends with sendPingBacks. Mixer, impression
 * and tracking events build up in lists that are changed only under the instance lock, and
 * buildReportJson serializes them together with the parsed response. Impression URLs are fetched
 * by background PingTask instances, which append their outcomes to the same tracking list.
 */
package com.velreren.ads;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.velreren.ads.model.AdItem;
import com.velreren.ads.model.AdMeta;
import com.velreren.ads.model.AdResponse;
import com.velreren.ads.model.AdSlot;
import com.velreren.ads.model.KeyValuePair;
import com.velreren.ads.model.TrackingInfo;
import com.velreren.ads.model.UserInfo2;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class AdReporter {
	/**
	 * Host suffix for the pingback endpoint. It is static, so setDomain changes it for every
	 * instance and for any PingBackTask that builds its URL afterwards.
	 */
	private static String domain = "adplatform.example";
	
	/**
	 * Seconds since the epoch, set by parseResponse and passed to buildCupidTracking when
	 * impressions are pinged.
	 */
	private long requestTime;

	private String userId = null;
	private String playerId = null;
	private String albumId = null;
	private String appVersion = null;
	private String udid = null;
	/**
	 * Serialized into the ad array after adImpressions, and emptied by clearAll with the other
	 * buffers.
	 */
	private HashMap<String,AdMeta> impressionMap;
	
	private String tvId=null;
	private String vId=null;
	private String channelId=null;
	/**
	 * Random per reporter and written unchanged into every report this instance sends.
	 */
	private String uuid=null;
	private String videoEventId=null;
	
	/**
	 * Event buffers are created in the constructor and never reassigned. The synchronized add
	 * methods fill them and clearAll empties them.
	 */
	private ArrayList<AdMeta> adImpressions;
	private ArrayList<UserInfo2> trackingEvents;
	private ArrayList<KeyValuePair> mixerEvents;
	
	/**
	 * Stays null until a parse succeeds. A failed parse leaves the earlier value in place.
	 */
	private AdResponse response = null;
	
	public static void setDomain(String userDomain) {
		domain = userDomain;
	}
	
	public AdReporter(String userId, String playerId, String albumId,
			String appVersion, String udid) {
		this.userId = userId;
		this.playerId = playerId;
		this.albumId = albumId;
		this.appVersion = appVersion;
		this.udid = udid;
		
		this.uuid= UUID.randomUUID().toString();
		this.impressionMap=new HashMap<String, AdMeta>();
		this.adImpressions= new ArrayList<AdMeta>();
		this.mixerEvents=new ArrayList<KeyValuePair>();
		this.trackingEvents=new ArrayList<UserInfo2>();
	}
	
	/**
	 * Begins a new cycle by dropping leftover events, so the load mixer event is the first one in
	 * the next report.
	 */
	public final void startLoad(){
		clearAll();
		addMixerEvent("load","");
	}
	
	/**
	 * Records one mixer outcome per call: parseerror, mixer_no_ads when there are no slots, or
	 * success. Only a successful parse replaces response and videoEventId.
	 */
	public final void parseResponse(String responseString, String tvId, String vId, String channelId) throws JSONException {
		boolean mixer_error=false;
		try{
			response = new AdResponse(responseString);
		}
		catch(JSONException e){
			mixer_error=true;
			addMixerEvent("parseerror","");
		}
		catch(NullPointerException e){
			mixer_error=true;
			addMixerEvent("parseerror","");
		}
		if(!mixer_error){
			if(response.getSlots() == null || response.getSlots().size() == 0) {
				addMixerEvent("mixer_no_ads","");
			}
			else {
				addMixerEvent("success","");
			}
			
			this.videoEventId = response.getVideoEventId();
		}
		// These are stored even when parsing failed, so the report still carries the video
		// identifiers.
		this.tvId=tvId;
		this.vId=vId;
		this.channelId=channelId;
		this.requestTime = new Date().getTime()/1000;;
	}
	
	public final void reportHttpError(){
		addMixerEvent("httperror","");
	}

	/**
	 * Records adstart and, if the ad has impression tracking, fires its pings. Nothing happens
	 * before a response has been parsed.
	 */
	public final void reportAdStart(int index) {
		// Example: index 2005 gives slot 2 and ad 5. This is the same encoding getAdItems uses for
		// its AdInfo ids.
		int slotIndex=index/1000;
		int adIndex=index%1000;
		if(response==null)
			return;
		// The adstart event is recorded before the bounds checks, so it is kept even when the
		// index points at no ad.
		addImpression(index,"adstart","");
		List<AdSlot> slots = response.getSlots();
		if(slots == null || slotIndex >= slots.size() || 
				slots.get(slotIndex).getAds()==null ||
				adIndex >=slots.get(slotIndex).getAds().size())
			return;
		
		TrackingInfo impression = slots.get(slotIndex).getAds().get(adIndex).getImpressionTracking();

		if(impression != null) {
			// Third-party URLs are pinged first with isCupid false. One tracking event is added
			// per group, not per URL; each PingTask adds its own outcome later.
			sendPings(impression.getThirdPartyTracking(),index,"impression",false);
			addTrackingEvent("load","impression",false,"");
			
			// The second group of URLs is built from requestTime, so parseResponse must have run
			// for this to carry the request's time.
			sendPings(impression.buildCupidTracking(requestTime),index,"impression",true);
			addTrackingEvent("load","impression",true,"");
		}
	}
	
	/**
	 * The quartile, mid, stop and error reports only record an impression event and send no pings.
	 */
	public final void reportAd1Quartile(int index) {
		addImpression(index,"ad1q","");
	}
	
	public final void reportAdMid(int index) {
		addImpression(index,"admid","");
	}
	
	public final void reportAd3Quartile(int index) {
		addImpression(index,"ad3q","");
	}
	
	public final void reportAdStop(int index) {
		addImpression(index,"adstop","");
	}
	
	public final void reportAdError(int index) {
		addImpression(index,"aderror","");
	}
	
	public static String getSdkVersion() {
		return "2.1_003";
	}
	
	/**
	 * Returns an empty list instead of null when nothing is parsed. Each SlotInfo carries only the
	 * slot's position and duration.
	 */
	public final List<SlotInfo> getSlots() {
		if(response == null)
			return new ArrayList<SlotInfo>();
		List<AdSlot> slots = response.getSlots();
		if(slots == null)
			return new ArrayList<SlotInfo>();
		List<SlotInfo> result = new ArrayList<SlotInfo>();
		for(int i=0; i<slots.size(); i++) {
			AdSlot newadslot=slots.get(i);
		
			int type=newadslot.getType();//返回贴片广告类型
			int startTime=newadslot.getStartTime();//贴片开始时间
			int duration=newadslot.getDuration();//返回贴片广告总时长
			String adZoneId=newadslot.getAdZoneId();//返回调度ID
			Map<String, Object> slotExtras=newadslot.getSlotExtras();
			SlotInfo newslot = new SlotInfo(i,duration);
			result.add(newslot);
		}
		return result;
	}
	

	
	/**
	 * An out-of-range slotIndex or a slot without ads gives an empty list.
	 */
	public final List<AdInfo> getAdItems(int slotIndex) {
		if(response == null)
			return new ArrayList<AdInfo>();
		List<AdSlot> slots = response.getSlots();

		if(slots == null || slotIndex >= slots.size())
			return new ArrayList<AdInfo>();

		List<AdItem> items=slots.get(slotIndex).getAds();
		
		if(items == null)
			return new ArrayList<AdInfo>();

		List<AdInfo> result = new ArrayList<AdInfo>();

		for(int i=0; i<items.size(); i++) {
			AdItem newadItem=items.get(i);
			int duration=newadItem.getDuration();//返回广告时长
			String clickThroughUrl = newadItem.getClickThroughUrl();//返回广告点击URL
			String creativeType=newadItem.getCreativeType();//返回广告物料类型
			Map<String, Object> creativeObject = newadItem.getCreativeObject();//返回广告内容
			String creativeUrl = newadItem.getCreativeUrl();//返回广告图片URL
			Map<String, Object> adExtras = newadItem.getAdExtras();//返回贴片附加内容

			// Example: slot 1, item 3 gives id 1003, which reportAdStart and writeImpression split
			// back into slot 1 and ad 3.
			AdInfo newadinfo = new AdInfo(slotIndex*1000+i,duration,creativeUrl);
			result.add(newadinfo);
			newadItem.getDuration();
		}
		return result;
	}
	
	public final void sendPingBacks() {
		String jsonStr;
		try {
			jsonStr = buildReportJson();
			// The JSON is URL-encoded because PingBackTask sends it as a form field value.
			new PingBackTask().execute(URLEncoder.encode(jsonStr,"UTF-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		finally{
			// Runs even when building or encoding fails. The report string already exists, so
			// clearing does not affect the queued task, and events that arrive later go into the
			// next report.
			clearAll();
		}
	}
	

	/**
	 * Holds the same lock as the add and clear methods, so the buffers cannot change while they
	 * are written.
	 */
	private final synchronized String buildReportJson() throws JSONException {
		JSONStringer writer = new JSONStringer();
		writer.object();
		if(uuid!=null)
			writer.key("uuid").value(uuid);
		
		writer.key("sendTime").value(new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss",Locale.getDefault()).format(new Date()));

		if(userId != null)
			writer.key("userId").value(userId);
		if(playerId != null)
			writer.key("playerId").value(playerId);
		if(albumId != null)
			writer.key("albumId").value(albumId);
		if(appVersion != null)
			writer.key("appVersion").value(appVersion);
		if(udid != null)
			writer.key("udid").value(udid);
		
		writer.key("sdkVersion").value("2.1");
		if(tvId != null)
			writer.key("tvId").value(tvId);
		if(vId != null)
			writer.key("vId").value(vId);
		if(channelId != null)
			writer.key("channelId").value(channelId);
		if(videoEventId != null)
			writer.key("videoEventId").value(videoEventId);
		
		
		
		writer.key("mixer").array();
		for(KeyValuePair mixerEvent : mixerEvents) {
			writer.object();
			writer.key("act").value(mixerEvent.getKey());
			writer.key("code").value(mixerEvent.getValue());
			
			writer.endObject();
		}
		writer.endArray();
		// Without a parsed response, adInventory, ad and tracking are left out and only the
		// identifiers and mixer events are sent.
		if(response!=null){
		List<AdSlot> slots=response.getSlots();
		writer.key("adInventory");
		writer.array();
		
		if(slots != null) {
			for(int slotIndex=0;slotIndex<slots.size();slotIndex++) {
				writer.object();
				AdSlot adslot=slots.get(slotIndex);
				writer.key("slotType").value(adslot.getType());
				writer.key("slotStartTime").value(adslot.getStartTime());
				writer.key("duration").value(adslot.getDuration());
				writer.key("ads").array();
				List<AdItem> adItems=adslot.getAds();
				if(adItems != null) {
				for(int adIndex=0;adIndex<adItems.size();adIndex++){
					writer.object();
					AdItem adItem = adItems.get(adIndex);
					writer.key("adOrder").value(adItem.getOrder());
					writer.key("orderItemId").value(adItem.getOrderItemId());
					writer.key("duration").value(adItem.getDuration());
					
					// An empty click-through URL counts as not clickable, the same as a missing
					// one.
					boolean clickable = adItem.getClickThroughUrl() != null && adItem.getClickThroughUrl().length() > 0;
					writer.key("clickable").value(clickable);
					
					TrackingInfo clickTracking = adItem.getClickTracking();
					boolean clickThirdPartyTrackable = clickTracking != null && clickTracking.hasThirdPartyTracking();
					writer.key("clickThirdPartyTrackable").value(clickThirdPartyTrackable);
					boolean clickCupidTrackable = clickTracking != null && clickTracking.hasCupidTracking();
					writer.key("clickCupidTrackable").value(clickCupidTrackable);
					
					TrackingInfo impressionTracking = adItem.getImpressionTracking();
					boolean impressionThirdPartyTrackable = impressionTracking != null && impressionTracking.hasThirdPartyTracking();
					writer.key("impressionThirdPartyTrackable").value(impressionThirdPartyTrackable);
					boolean impressionCupidTrackable = impressionTracking != null && impressionTracking.hasCupidTracking();
					writer.key("impressionCupidTrackable").value(impressionCupidTrackable);
					writer.endObject();
				}}
				writer.endArray();
				writer.endObject();
				
			}
		}
		writer.endArray();
		
		writer.key("ad").array();
		for(AdMeta meta : adImpressions) {
			writeImpression(slots, writer, meta);
		}
		
		// Map entries follow the list entries in the ad array.
		for(Map.Entry<String,AdMeta> item : impressionMap.entrySet()) {
			AdMeta adMeta=item.getValue();
			writeImpression(slots, writer, adMeta);
		}
				
		writer.endArray();

		
		writer.key("tracking").array();

		for(UserInfo2 trackingEvent : trackingEvents) {
			writer.object();
			writer.key("act").value(trackingEvent.getUserId());
			writer.key("code").value(trackingEvent.getAvatarUrl());
			writer.key("type").value(trackingEvent.getUserName());
			// The boolean is written as 1 or 0, not as true or false.
			writer.key("isCupid").value(trackingEvent.getVip()?1:0);
			writer.endObject();
			
		}

		writer.endArray();
		
		}
		
		writer.endObject();
		
		return writer.toString();
	}
	//写入一条广告事件及其贴片和位置信息
	private static void writeImpression(List<AdSlot> slots, JSONStringer writer,
			AdMeta meta) throws JSONException {
		// Splits the stored status as slot*1000+ad. Events whose slot or ad is not in the response
		// are skipped rather than written.
		int slotIndex=meta.getStatus()/1000;
		int adIndex=meta.getStatus()%1000;
		
		if(slots==null||slotIndex>=slots.size())
			return;
		AdSlot slot=slots.get(slotIndex);
		List<AdItem> ads=slot.getAds();
		
		if(ads==null||adIndex>=ads.size())
			return;
		AdItem item=ads.get(adIndex);
		writer.object();
		writer.key("slotType").value(slot.getType());
		writer.key("slotStartTime").value(slot.getStartTime());
		writer.key("adOrder").value(item.getOrder());
		writer.key("act").value(meta.getMessage());
		writer.key("code").value(meta.getUrl());
		writer.key("orderItemId").value(item.getOrderItemId());
		writer.key("impressionId").value(item.getImpressionId());
		
		// Example: the second of 3 ads, lasting 15 in a slot of 45, gives "2/3;15/45".
		String data=String.format(Locale.getDefault(), "%d/%d;%d/%d", 
				adIndex+1,
				ads.size(),
				item.getDuration(),
				slot.getDuration());							
		writer.key("data").value(data);
		// Example: slot type 2 gives "2:n1;".
		String adStrategy=String.format(Locale.getDefault(), "%d:n%d;", slot.getType(),1);
		writer.key("adStrategy").value(adStrategy);
		writer.endObject();
	}
	

	/**
	 * AdMeta takes the combined index first, and writeImpression decodes that index again.
	 */
	private synchronized void addImpression(int index,String message,String url){
		AdMeta impression=new AdMeta(index,message,url);
		adImpressions.add(impression);
	}

	private synchronized void addMixerEvent(String message, String code){
		KeyValuePair mixerEvent = new KeyValuePair(message, code);
		mixerEvents.add(mixerEvent);
	}
	
	private synchronized void addTrackingEvent(String act, String code, Boolean isCupid,String url){
		UserInfo2 trackingEvent =new UserInfo2(act,code,isCupid,url);
		trackingEvents.add(trackingEvent);
	}
	
	private synchronized void clearAll(){
		if(impressionMap!=null)
			impressionMap.clear();
		if(adImpressions!=null)
			adImpressions.clear();
		if(mixerEvents != null)
			mixerEvents.clear();
		if(trackingEvents!=null)
			trackingEvents.clear();
	}
	
	/**
	 * Starts one PingTask per non-empty URL. A null list sends nothing.
	 */
	private void sendPings(List<String> pingUrls, int index, String message, Boolean isCupid) {
		if(pingUrls == null)
			return;
		for(int i=0; i<pingUrls.size();i++){
			if(pingUrls.get(i).length()==0)
				continue;
			// All arguments travel as strings because the task's parameter type is String;
			// PingTask parses isCupid back.
			new PingTask().execute(pingUrls.get(i), String.valueOf(index), String.valueOf(message),String.valueOf(isCupid));
		}
	}
	
	/**
	 * Posts one report in the background with 60-second connect and read timeouts.
	 */
	final class PingBackTask extends AsyncTask<String, Void, Void> {
		private static final int TIMEOUT = 60000;

		private Void sendPingBack(String... params) {
			if(params.length == 0)
				return null;
			String urlString = params[0];
			if((urlString == null) || urlString.equals(""))
				return null;

			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			try {
				// The domain is read at send time, so a setDomain call made before execution takes
				// effect here.
				HttpPost httpPost = new HttpPost("http://msg2.video." + domain + "/adPingBacks");
				StringEntity se = new StringEntity("adPingBacks=" + urlString);
				httpPost.addHeader("content-type", "application/x-www-form-urlencoded");
				httpPost.setHeader("User-Agent", Build.MODEL);
				httpPost.setEntity(se);

				// The response is ignored, and any exception is only logged.
				httpClient.execute(httpPost);
			}
			catch(Exception e) {
				Log.e("adsClient", "send pingback error", e);
			}
			return null;
		}

		@Override
		protected Void doInBackground(String... params) { return sendPingBack(params); }
	}

	/**
	 * Fetches one tracking URL with up to three attempts and appends one outcome to the owning
	 * reporter's tracking list.
	 */
	final class PingTask extends AsyncTask<String, Void, Void> {
		private static final int TIMEOUT = 60000;
		private final AdReporter reporter;
		/**
		 * Counts attempts for this task only; each task starts with three.
		 */
		private int tryTimes=3;
		@Override
		protected Void doInBackground(String... params) {
			return ping(params);
		}

		private PingTask() {
			reporter = AdReporter.this;
		}

		private Void ping(String... params) {
			// Expects url, index, type and isCupid, in that order. Fewer arguments return without
			// recording anything.
			if(params.length<4){
				return null;
			}

			String url, type;
			Boolean isCupid=null;
			try{
				type=params[2];
				// Boolean.parseBoolean gives true only for "true", ignoring case.
				isCupid=Boolean.parseBoolean(params[3]);
			}
			catch(Exception e){
				return null;
			}
			
			URI uri;
			String host;
			try {
				url=params[0];
				uri = new URI(url);
			} catch(URISyntaxException e) {
				reporter.addTrackingEvent("error",type,isCupid,"InvalidURL");
				return null;
			}
			// A URI without a host, such as a relative path, is recorded as InvalidURL and never
			// requested.
			if((host = uri.getHost()) == null) {
				reporter.addTrackingEvent("error",type,isCupid,"InvalidURL");
				return null;
			}
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);
			// Redirects are not followed, so a redirect status reaches the check below and is
			// counted as success.
			HttpClientParams.setRedirecting(httpParameters, false);
			
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			// The counter drops before each attempt, so it is 0 only during the third one. For
			// example, 404, 404, 404 records a single httperror, while 404 then 200 records
			// success and stops.
			while(tryTimes-->0){
				try {
				
						HttpGet request = new HttpGet(uri);
						request.setHeader("Host",host);
						request.setHeader("User-Agent", Build.MODEL);
				
						HttpResponse httpResponse = httpclient.execute(request);
						StatusLine statusLine =httpResponse.getStatusLine();
						int responseCode = statusLine.getStatusCode();
						
						// Only 500 and 404 are retried. Any other status, including other errors,
						// is recorded as success with its code.
						if(statusLine.getStatusCode() == 500 ||statusLine.getStatusCode() == 404){
							if(tryTimes==0){
								reporter.addTrackingEvent("httperror",type,isCupid,"104404");//httperror
							}
						}
						else{
							reporter.addTrackingEvent("success",type,isCupid,String.valueOf(responseCode));
							break;
						}
					}
				catch(ConnectTimeoutException e) {
					if(tryTimes==0){
						reporter.addTrackingEvent("timeout",type,isCupid,"104502");//timeout
					}
				}
				catch(SocketTimeoutException e) {
					if(tryTimes==0){
						reporter.addTrackingEvent("timeout",type,isCupid,"104502");//timeout
					}
				}
				catch(Exception e) {
					if(tryTimes==0){
						reporter.addTrackingEvent("error",type,isCupid,"other");//other
					}
				}	
			}
			return null;
		}
	}
}
