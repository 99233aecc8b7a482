/*
 * Parses the JSON eagerly in the constructor. Malformed text, or a key holding the wrong type,
 * throws JSONException, and a missing videoEventId leaves that field null.
 */
package com.velreren.ads.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad mixer's reply: its video event id and its slots, in JSON order. A missing slots key leaves the slots null.
 */
public final class AdResponse {

    private String videoEventId;
    private List<AdSlot> slots;

    public AdResponse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        if (object.has("videoEventId")) {
            videoEventId = object.getString("videoEventId");
        }
        if (object.has("slots")) {
            // Every element must be an object, else getJSONObject throws. An empty array gives an
            // empty list, not null.
            JSONArray array = object.getJSONArray("slots");
            slots = new ArrayList<AdSlot>();
            for (int i = 0; i < array.length(); i++) {
                slots.add(new AdSlot(array.getJSONObject(i)));
            }
        }
    }

    public final String getVideoEventId() {
        return videoEventId;
    }

    /**
     * Returns the internal list itself, so a caller's changes show through.
     */
    public final List<AdSlot> getSlots() {
        return slots;
    }
}
