package com.taobao.avplayer;

import android.app.Application;
import com.taobao.avplayer.DWInstance.Builder;

public class DWInstanceManager {
    private static DWInstanceManager sInstance;
    public static DWInstanceManager getInstance() {
        if (sInstance == null) {
            sInstance = new DWInstanceManager();
        }
        return sInstance;
    }

    public Builder createDWInstanceBuilder(Object p0) {
        return null;
    }

    public void init(Application p0) {
    }

    public void registerDwInstance(String p0, DWInstance p1) {
    }

    public void unRegisterDwInstance(String p0) {
    }
}
