package com.alibaba.android.early.module;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An early-load request of a script file, with the mapping of the modules it holds.
 */
public class ELFileRequest extends ELRequest {
    public String url;
    public JSONArray moduleMappingUrl;

    public ELFileRequest initWithParams(JSONObject requestObject) {
        readBase(requestObject);
        url = requestObject.optString("url");
        moduleMappingUrl = requestObject.optJSONArray("moduleMappingUrl");
        return this;
    }
}
