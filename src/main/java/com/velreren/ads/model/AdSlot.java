/*
 * Parses one ad slot from JSON: its type, start time, duration, zone id, extras and the list of
 * AdItem entries. Items are built in array order and then sorted by their order value, so getAds
 * returns them in ascending order. Absent keys leave numbers at zero and references at null, the
 * ad list included.
 */
package com.velreren.ads.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.velreren.ads.AdInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdSlot {

    private int type;
    private int startTime;
    private int duration;
    private List<AdItem> ads;
    private String adZoneId;
    private Map<String, Object> slotExtras;

    /*package*/ AdSlot(JSONObject json) throws JSONException {
        if (json.has("type")) {
            type = json.getInt("type");
        }
        if(json.has("startTime")){
            startTime = json.getInt("startTime");
        }
        if(json.has("duration")) {
            duration = json.getInt("duration");
        }
        if(json.has("ads")){
            JSONArray array = json.getJSONArray("ads");
            // The list exists only when the ads key is present; an empty array yields an empty
            // list, not null.
            ads = new ArrayList<AdItem>();
            for(int i = 0; i < array.length(); i ++){
                JSONObject object = array.getJSONObject(i);
                AdItem item = new AdItem(object);
                ads.add(item);
            }
            // Collections.sort is stable, so items with equal order keep their array positions;
            // orders 2, 1, 2 become 1, 2, 2 with the two 2s in their original sequence.
            Collections.sort(ads, new Comparator<AdItem>(){
                public final int compare(AdItem a, AdItem b) {
                    return a.getOrder() - b.getOrder();
                }
            });
        }
        if(json.has("adZoneId")) {
            adZoneId = json.getString("adZoneId");
        }
        if(json.has("slotExtras")){
            slotExtras = AdInfo.jsonToMap(json.getJSONObject("slotExtras"));
        }
    }

    public final int getType() {
        return type;
    }

    public final int getStartTime() {
        return startTime;
    }

    public final int getDuration(){
        return duration;
    }

    public final List<AdItem> getAds(){
        return ads;
    }

    public final String getAdZoneId(){
        return adZoneId;
    }

    public final Map<String, Object> getSlotExtras(){
        return slotExtras;
    }
}
