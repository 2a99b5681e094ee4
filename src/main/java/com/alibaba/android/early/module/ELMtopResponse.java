package com.alibaba.android.early.module;

import org.json.JSONObject;

/**
 * Cached API data of an early-load request: when it was downloaded (ms) and for how many seconds
 * it stays fresh and valid.
 */
public class ELMtopResponse {
    public long downloadTimestamp;
    public long freshAge;
    public long cacheAge;
    public JSONObject response;

    /**
     * Reads a cache entry; null when there is none.
     */
    public ELMtopResponse initWithParams(JSONObject data) {
        if (data == null) {
            return null;
        }
        downloadTimestamp = data.optLong("downloadTimestamp");
        freshAge = data.optLong("freshAge");
        cacheAge = data.optLong("cacheAge");
        response = data.optJSONObject("response");
        return this;
    }
}
