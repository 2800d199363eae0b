// Stand-in for the Unity Ads SDK: a plain local ad service so the adapters run; not the real SDK.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Settings handed to the SDK: set() collects them, commit() makes them the SDK's. */
public class MetaData {

    private static final Map<String, Object> committed = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public synchronized void set(String key, Object value) {
        values.put(key, value);
    }

    public synchronized void commit() {
        synchronized (committed) {
            // Committed values go into a map that nothing here reads, while Unity Ads applies them
            // to the SDK.
            committed.putAll(values);
        }
    }
}
