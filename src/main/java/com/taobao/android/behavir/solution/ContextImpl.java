// Written from the program's own callers: the members they use.
package com.taobao.android.behavir.solution;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.config.BHRTaskConfig;
import com.taobao.android.behavir.context.BHRContext;
import com.taobao.android.ucp.track.IUcpTracker;
import java.util.Map;

/**
 * A BHRContext for one solution run; every getter here returns null and interrupt does nothing.
 */
public class ContextImpl extends BHRContext {
    public BHRTaskConfig getConfig() {
        return null;
    }
    public Map<String, Object> getExtMap() {
        return null;
    }
    public String getInstanceId() {
        return null;
    }
    /**
     * A null task config here makes BaseUcpCandidatesAction.isNeedConvertRequestProtocol answer
     * false.
     */
    public JSONObject getTaskConfig() {
        return null;
    }
    public JSONObject getTriggerEvent() {
        return null;
    }
    public IUcpTracker getUcpTracker() {
        return null;
    }
    /**
     * Returns null whatever key, type and default are given, so even the default argument is not
     * returned.
     */
    public JSONObject getValueFromExt(String arg0, Class<?> arg1, Object arg2) {
        return null;
    }
    public void interrupt() {}
}
