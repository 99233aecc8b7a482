/*
 * Model for an ad break, with a public no-argument constructor and a package-private one that
 * reads a JSON object.
 */
package com.velreren.ads.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdBreakInfo {

    public AdBreakInfo() {

    }

    /*package*/ AdBreakInfo(JSONObject json) throws JSONException {
        if (json.has("type")) {
            int type = json.getInt("type");
        }
        if (json.has("startTime")) {
            int startTime = json.getInt("startTime");
        }
    }
}
