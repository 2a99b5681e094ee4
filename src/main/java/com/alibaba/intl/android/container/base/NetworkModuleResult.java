package com.alibaba.intl.android.container.base;

import org.json.JSONObject;

/**
 * The outcome of a network module call for a callback that takes the response as the org.json
 * object it was read into, with no copy. A kept-alive result leaves the page's callback open for
 * further results of the same call (the chunks of a stream).
 */
public class NetworkModuleResult {

    private final boolean success;
    private final JSONObject data;
    private final boolean keepAlive;

    private NetworkModuleResult(boolean success, JSONObject data, boolean keepAlive) {
        this.success = success;
        this.data = data;
        this.keepAlive = keepAlive;
    }

    public static NetworkModuleResult setResultSuccess(JSONObject data) {
        return new NetworkModuleResult(true, data, false);
    }

    public static NetworkModuleResult setResultSuccess(JSONObject data, boolean keepAlive) {
        return new NetworkModuleResult(true, data, keepAlive);
    }

    public boolean isSuccess() {
        return success;
    }

    public JSONObject getData() {
        return data;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }
}
