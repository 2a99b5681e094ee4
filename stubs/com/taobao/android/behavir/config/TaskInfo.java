// Stand-in for the outside library com.taobao.android.behavir.config (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.config;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.action.Action;
import com.taobao.android.behavir.strategy.UppGetInputStrategy;
import com.taobao.android.behavir.strategy.UppRunnableStrategy;

public class TaskInfo {
    public boolean skipFrequencyCheck;
    public boolean skipModel;

    public Action getActionBySchemeId(String arg0, boolean arg1) {
        return null;
    }
    public UppGetInputStrategy getInputStrategy() {
        return null;
    }
    public JSONObject getJSONObject(String arg0) {
        return null;
    }
    public UppRunnableStrategy getRunnableStrategy() {
        return null;
    }
}
