package com.alibaba.android.early.module;

import org.json.JSONObject;

/**
 * An early-load request of a gateway API: its name, version and parameters.
 */
public class ELMtopRequest extends ELRequest {
    public String api;
    public String version;
    public JSONObject params;

    public ELMtopRequest initWithParams(JSONObject requestObject) {
        readBase(requestObject);
        api = requestObject.optString("api");
        version = requestObject.optString("version");
        params = requestObject.optJSONObject("params");
        return this;
    }
}
