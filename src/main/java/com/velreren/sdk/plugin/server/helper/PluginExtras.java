/*
 * Holds arbitrary key-value extras for one plugin in a plain HashMap. A later put on the same key
 * replaces the earlier value, and hasKey can tell a stored null from a missing key.
 */
package com.velreren.sdk.plugin.server.helper;

import java.util.HashMap;
import java.util.Map;

public final class PluginExtras {

    private final Map<String, Object> values = new HashMap<>();

    public final void put(String key, Object object) {
        values.put(key, object);
    }

    public final boolean hasKey(String key) {
        return values.containsKey(key);
    }

    public final Object getValue(String key) {
        return values.get(key);
    }

}
