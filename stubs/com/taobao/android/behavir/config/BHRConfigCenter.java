// Stand-in for the outside library com.taobao.android.behavir.config (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.config;

import com.alibaba.fastjson.JSONArray;
import java.util.List;

public class BHRConfigCenter {
    private static final BHRConfigCenter INSTANCE = new BHRConfigCenter();
    public List<BHRTaskConfig> getDyeingTaskConfig() {
        return null;
    }
    public static BHRConfigCenter getInstance() {
        return INSTANCE;
    }
    public void registerConfig(String arg0, JSONArray arg1) {}
    public void registerConfig(String arg0, List arg1) {}
    public void registerDyeingConfig(JSONArray arg0) {}
}
