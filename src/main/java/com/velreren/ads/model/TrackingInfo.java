/*
 * Parses third-party and cupid tracking URL lists from JSON and hands them out for reporting.
 * buildCupidTracking rewrites each cupid URL by shifting its b query timestamp by the seconds
 * elapsed since a given start time. getImpressionId reads the c parameter of the first cupid URL,
 * and AdItem uses that as its impression id.
 */
package com.velreren.ads.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrackingInfo {

    private List<String> thirdPartyTracking;
    private List<String> cupidTracking;

    public TrackingInfo(JSONObject json) throws JSONException {
        if(json.has("thirdPartyTracking")){
            JSONArray thirdTracking = json.getJSONArray("thirdPartyTracking");
            thirdPartyTracking = new ArrayList<String>();
            for(int i = 0; i < thirdTracking.length(); i ++){
                String impressionUrl = thirdTracking.getString(i);
                thirdPartyTracking.add(impressionUrl);
            }
        }
        if(json.has("cupidTracking")){
            JSONArray cupidTrack = json.getJSONArray("cupidTracking");
            cupidTracking = new ArrayList<String>();
            for(int i = 0; i < cupidTrack.length(); i ++){
                String cupidUrl = cupidTrack.getString(i);
                cupidTracking.add(cupidUrl);
            }
        }
    }

    public final List<String> getThirdPartyTracking(){
        return thirdPartyTracking;
    }

    public final List<String> buildCupidTracking(long startTime) {
        // Returns the stored list itself, null or empty, rather than a new one; startTime is only
        // used when there are URLs.
        if (cupidTracking == null || cupidTracking.size() == 0) {
            return cupidTracking;
        }

        List<String> result = new ArrayList<String>();
        for (int i = 0; i < cupidTracking.size(); i++) {
            String url = cupidTracking.get(i);
            result.add(adjustTime(url, startTime));
        }
        return result;
    }

    public final boolean hasThirdPartyTracking() {
        return thirdPartyTracking != null && thirdPartyTracking.size() > 0;
    }

    public final boolean hasCupidTracking() {
        return cupidTracking != null && cupidTracking.size() > 0;
    }

    private static String adjustTime(String originUrl, long startTime) {
        // Seconds since the epoch from the device clock; startTime must be in the same unit for
        // the shift to come out in seconds.
        long serverTime = new Date().getTime() / 1000L;
        Uri uri = Uri.parse(originUrl);
        String ts = uri.getQueryParameter("b");

        if(ts == null || ts.equals("")){
            return originUrl;
        }
        try{
            // Move the b timestamp forward by the seconds elapsed since startTime
            long newTs = Long.parseLong(ts) + serverTime - startTime;
            // Example: b=1000, startTime 5000 and a clock of 5030 give 1000 + 5030 - 5000, so
            // b=1030.
            String newBParam = "b=" + String.valueOf(newTs);
            String oldBParam = "b=" + ts;
            // Replaces the first occurrence of the old b=value text anywhere in the URL string.
            String newUrl = originUrl.replaceFirst(oldBParam, newBParam);
            return newUrl;
        }catch(Exception ignore){
            return originUrl;
        }
    }

    // The c query parameter of the first cupid tracking URL, or null
    public final String getImpressionId() {
        String result = null;
        if (hasCupidTracking()) {
            // Only the first URL is consulted; an empty c value also yields null.
            String url = cupidTracking.get(0);
            Uri uri = Uri.parse(url);
            String c = uri.getQueryParameter("c");
            if (c != null && !c.equals("")) {
                result = c;
            }
        }
        return result;
    }
}
