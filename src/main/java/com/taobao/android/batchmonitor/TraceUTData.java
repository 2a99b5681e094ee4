/*
 * Collects string pairs in a concurrent map and returns that same live map from the event dispatch
 * callback for the two matched event ids, and null for every other id.
 */
package com.taobao.android.batchmonitor;

import android.text.TextUtils;

import com.ut.mini.module.plugin.UTPlugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TraceUTData extends UTPlugin {

    private static final int PV = 2001;
    private static final int UV_EXT = 1010;
    private ConcurrentHashMap<String, String> extraData = new ConcurrentHashMap<>();

    public boolean putExtraData(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return false;
        }
        // First value per key wins: an existing entry is kept and false is returned, as it is for
        // an empty key or value.
        if (extraData.putIfAbsent(key, value) == null) {
            return true;
        }
        return false;
    }

    @Override
    public int[] getAttentionEventIds() {
        return new int[] {-1};
    }

    @Override
    public Map<String, String> onEventDispatch(String pageName, int eventId, String arg1, String arg2, String arg3) {
        switch (eventId) {
        case PV:
        case UV_EXT:
            return extraData;
        default:
            return null;
        }
    }
}
