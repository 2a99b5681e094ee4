/*
 * Forwards maps built by H5 pages to the default tracker's send, copying each one first. A null
 * map is dropped, and h5UT2 does the same as h5UT.
 */
package com.ut.mini;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Passes hits that H5 pages build to the default tracker.
 */
public class UTHybridHelper {

    private static final UTHybridHelper INSTANCE = new UTHybridHelper();

    public static UTHybridHelper getInstance() {
        return INSTANCE;
    }

    public void h5UT(Map<String, String> dataMap, Context context) {
        if (dataMap != null) {
            UTAnalytics.getInstance().getDefaultTracker().send(new HashMap<>(dataMap));
        }
    }

    public void h5UT2(Map<String, String> dataMap, Context context) {
        h5UT(dataMap, context);
    }
}
