// Written from the program's own callers: the members they use.
package com.taobao.android.ucp;

import com.alibaba.fastjson.JSONObject;

public class UcpResponse {
    /** How far a UCP request got. */
    public enum Status {
        REQUEST_SUCCESS, REQUEST_ERROR, MODEL_SUCCESS, MODEL_ERROR
    }

    private JSONObject modelData;

    public void setModelData(JSONObject modelData) { this.modelData = modelData; }
}
