package com.alibaba.android.early.module;

import org.json.JSONObject;

/**
 * An early-load request of API data published on the CDN.
 */
public class ELCdnRequest extends ELRequest {
    public String url;

    public ELCdnRequest initWithParams(JSONObject requestObject) {
        readBase(requestObject);
        url = requestObject.optString("url");
        return this;
    }
}
