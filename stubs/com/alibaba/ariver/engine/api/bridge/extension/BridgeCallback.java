/*
 * Stand-in for the Ariver mini-program engine (com.alibaba.ariver.engine.api.bridge.extension): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

public class BridgeCallback {
    public void sendBridgeResponse(int p0) {
    }

    public void sendJSONResponse(JSONObject p0) {
    }
}
