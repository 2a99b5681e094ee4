// Stand-in for the hot patch SDK: the description of one patch, read from its JSON.
package com.taobao.updatecenter.query;

import com.alibaba.fastjson.JSONObject;

public class PatchInfo {

    private final JSONObject data;

    private PatchInfo(JSONObject data) {
        this.data = data;
    }

    /** The patch the JSON describes, or null for no JSON. */
    public static PatchInfo create(JSONObject data) {
        return data == null ? null : new PatchInfo(data);
    }

    public String getString(String key) {
        return data.getString(key);
    }

    @Override
    public String toString() {
        return data.toJSONString();
    }
}
