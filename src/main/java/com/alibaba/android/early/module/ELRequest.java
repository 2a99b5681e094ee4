package com.alibaba.android.early.module;

import org.json.JSONObject;

/**
 * A resource that early loading fetches ahead of the page that needs it: its kind (1 an mtop
 * request, 2 and 3 files, 4 a CDN copy of an mtop request) and the key its result is kept under.
 */
public class ELRequest {
    public int resourceType;
    public String requestId;

    /**
     * Reads the fields every request has.
     */
    protected void readBase(JSONObject requestObject) {
        resourceType = requestObject.optInt("resourceType");
        requestId = requestObject.optString("requestId");
    }
}
