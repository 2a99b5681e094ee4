// Stand-in for the outside library com.taobao.android.behavir.config (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.config;

import com.alibaba.fastjson.JSONObject;

public class TaskInfo {
    public boolean skipFrequencyCheck;
    public boolean skipModel;

    public void getActionBySchemeId(String arg0, boolean arg1) {}
    public void getInputStrategy() {}
    public JSONObject getJSONObject(String arg0) {
        return null;
    }
    public void getRunnableStrategy() {}
}
