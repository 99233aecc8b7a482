/*
 * Rewrites outgoing request URLs through one shared instance. onCalling fills the AUTHID
 * placeholder from the stored auth id, running a device check through fetchSync when that id is
 * empty, and switches nolimit=0 to nolimit=1 while the TV API reports debug mode. The device check
 * reports back through DeviceCheckCallback, which sets authId on success or clears it on failure.
 * getAuthId returns the placeholder itself until an id is known.
 */
package com.velreren.tvapi.vrs.core;

import com.velreren.sdk.player.ISceneActionData;
import com.velreren.tvapi.feedback.TvApiFactory;
import com.velreren.tvapi.log.DebugLog;
import com.velreren.tvapi.tv2.TVApi;

import java.util.LinkedList;
import java.util.List;

/**
 * Singleton URL filter that substitutes the device auth id into request URLs and, while the
 * TV API's nolimit switch (isDebugMode) is on, lifts the nolimit flag.
 */
public final class VrsAuthFilter implements ISceneActionData
{
    /**
     * Package-visible so DeviceCheckCallback can write it; an empty value means no id is known.
     */
    String authId = "";
    private List<String> extraHeaders = new LinkedList();

    private static final VrsAuthFilter INSTANCE = new VrsAuthFilter();
    public static VrsAuthFilter getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the AUTHID placeholder with the device auth id, requesting it
     * synchronously first when none is known yet.
     */
    @Override
    public String onCalling(String scrollUrl)
    {
        DebugLog.debug("VrsFilter", "filter-devCheck");
        if (scrollUrl.contains("m=AUTHID") || scrollUrl.contains("deviceId=AUTHID"))
        {
            // If the check leaves the id empty, the replacements still run, so for example
            // m=AUTHID becomes m= with no value.
            if (TvApiFactory.isAllEmpty(new String[] { authId }))
            {
                DebugLog.debug("VrsFilter", "filter-devCheck");
                TVApi.deviceCheck.fetchSync(new DeviceCheckCallback(this));
            }
            if (scrollUrl.contains("m=AUTHID"))
            {
                scrollUrl = scrollUrl.replace("m=AUTHID", "m=" + authId);
            }
            if (scrollUrl.contains("deviceId=AUTHID"))
            {
                scrollUrl = scrollUrl.replace("deviceId=AUTHID", "deviceId=" + authId);
            }
        }

        if (scrollUrl.contains("nolimit=0"))
        {
            if (TVApi.isDebugMode())
            {
                scrollUrl = scrollUrl.replace("nolimit=0", "nolimit=1");
            }
        }
        return scrollUrl;
    }
    
    @Override
    public List<String> onHeader(List<String> callingHeader)
    {
        return callingHeader;
    }

    public final void setExtraHeaders(List<String> extraHeaders)
    {
        // Copies the entries into this object's own list, replacing any set earlier.
        this.extraHeaders.clear();
        this.extraHeaders.addAll(extraHeaders);
    }

    public final void setAuthId(String authId)
    {
        this.authId = authId;
    }

    public final String getAuthId()
    {
        // Without an id, the literal AUTHID is returned, the same token onCalling looks for.
        if (TvApiFactory.isAllEmpty(new String[] { this.authId }))
        {
            return "AUTHID";
        }
        return this.authId;
    }

    public static int getDefaultCode()
    {
        return 0;
    }
}
