// Stand-in for the analytics SDK's exposure manager: keeps the common fields that exposure hits
// carry.
package com.ut.mini.exposure;

import android.app.Application;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TrackerManager {

    private static final TrackerManager INSTANCE = new TrackerManager();

    /** The fields every exposure hit carries. */
    public final HashMap<String, String> commonInfoMap = new HashMap<>();

    public static TrackerManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        Log.i("TrackerManager", "init");
    }

    /** Puts the given fields into the common fields. */
    public void setCommonInfoMap(Map<String, String> map) {
        if (map != null) {
            commonInfoMap.putAll(map);
        }
    }
}
