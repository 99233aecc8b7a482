/*
 * Parses one ad entry of a slot from a JSON object into fields that are read back through getters.
 * Each key is read only when present, so absent keys leave numbers at zero and references at null.
 * Impression and click tracking are wrapped in TrackingInfo, and the impression id is copied from
 * the impression tracking once that is built. AdSlot builds these items and sorts them by their
 * order value.
 */
package com.velreren.ads.model;

import java.util.Map;

import com.velreren.ads.AdInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdItem {

    private int order;
    private long orderItemId;
    private int duration;
    private String clickThroughUrl;
    private String impressionId;
    private TrackingInfo impressionTracking;
    private TrackingInfo clickTracking;
    private String creativeType;
    private Map<String, Object> creativeObject;
    private String creativeUrl;
    private Map<String, Object> adExtras;

    /**
     * Throws JSONException when a present key holds a value of the wrong type, such as a
     * non-numeric order, so one bad field fails the whole item.
     */
    public AdItem(JSONObject json) throws JSONException {
        if (json.has("order")) {
            order = json.getInt("order");
        }
        if(json.has("orderItemId")){
            orderItemId = json.getLong("orderItemId");
        }
        if(json.has("duration")) {
            duration = json.getInt("duration");
        }
        if(json.has("clickThroughUrl")) {
            clickThroughUrl = json.getString("clickThroughUrl");
        }
        if(json.has("impressionTracking")) {
            JSONObject tracking = json.getJSONObject("impressionTracking");
            impressionTracking = new TrackingInfo(tracking);
        }
        if(json.has("clickTracking")) {
            JSONObject click = json.getJSONObject("clickTracking");
            clickTracking = new TrackingInfo(click);
        }
        if(json.has("creativeType")) {
            creativeType = json.getString("creativeType");
        }
        if(json.has("creativeObject")){
            creativeObject = AdInfo.jsonToMap(json.getJSONObject("creativeObject"));
        }
        if(json.has("creativeUrl")) {
            creativeUrl = json.getString("creativeUrl");
        }
        if(json.has("adExtras")){
            adExtras = AdInfo.jsonToMap(json.getJSONObject("adExtras"));
        }
        // Must run after the impressionTracking block; the id stays null when there is no
        // impression tracking or its first cupid URL has no non-empty c parameter.
        if(impressionTracking != null){
            impressionId = impressionTracking.getImpressionId();
        }
    }

    /**
     * Used by AdSlot to sort items in ascending order; zero when the order key is absent.
     */
    public final int getOrder() {
        return order;
    }

    public final long getOrderItemId() {
        return orderItemId;
    }

    public final int getDuration(){
        return duration;
    }

    public final String getClickThroughUrl(){
        return clickThroughUrl;
    }

    public final String getImpressionId(){return impressionId;}

    public final TrackingInfo getImpressionTracking(){
        return impressionTracking;
    }

    public final TrackingInfo getClickTracking(){
        return clickTracking;
    }

    public final String getCreativeType(){
        return creativeType;
    }

    public final Map<String, Object> getCreativeObject(){
        return creativeObject;
    }

    public final String getCreativeUrl(){
        return creativeUrl;
    }

    public final Map<String, Object> getAdExtras(){
        return adExtras;
    }
}
