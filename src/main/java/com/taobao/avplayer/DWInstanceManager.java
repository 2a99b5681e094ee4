package com.taobao.avplayer;

import android.app.Activity;
import android.app.Application;
import com.taobao.avplayer.DWInstance.Builder;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes player builders and keeps the players registered under a key (their video URL).
 */
public class DWInstanceManager {
    private static DWInstanceManager sInstance;
    private Application mApplication;
    private final Map<String, DWInstance> mInstances = new HashMap<>();

    public static synchronized DWInstanceManager getInstance() {
        if (sInstance == null) {
            sInstance = new DWInstanceManager();
        }
        return sInstance;
    }

    /** A builder for the given activity; anything that is not an activity gives a builder without one. */
    public Builder createDWInstanceBuilder(Object activity) {
        return new BaseDWInstanceBuilder(activity instanceof Activity ? (Activity) activity : null, null);
    }

    public void init(Application application) {
        this.mApplication = application;
    }

    public synchronized void registerDwInstance(String key, DWInstance instance) {
        if (key != null && instance != null) {
            mInstances.put(key, instance);
        }
    }

    public synchronized void unRegisterDwInstance(String key) {
        if (key != null) {
            mInstances.remove(key);
        }
    }
}
