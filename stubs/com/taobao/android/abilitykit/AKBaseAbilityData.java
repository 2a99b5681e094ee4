// Stand-in for the outside library com.taobao.android.abilitykit (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.abilitykit;

import com.alibaba.fastjson.JSONObject;

public class AKBaseAbilityData {
    public Object get(String key) {
        JSONObject params = getParams();
        return params == null ? null : params.get(key);
    }
    public Boolean getBoolean(String arg0) {
        return null;
    }
    public JSONObject getJSONObject(String arg0) {
        return null;
    }
    public JSONObject getParams() {
        return null;
    }
    public String getString(String arg0) {
        return null;
    }
}
