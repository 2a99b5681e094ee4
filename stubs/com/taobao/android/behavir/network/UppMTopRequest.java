// Stand-in for the outside library com.taobao.android.behavir.network (not served by a registry): only the members the program calls, written from its callers.
// No gateway is reached here: execute answers every request with an error.
package com.taobao.android.behavir.network;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class UppMTopRequest {
    public UppMTopRequest(UppRequestParams params) {}
    public UppMTopRequest(ICacheableUCPRequest params) {}
    public void error(String code, String msg) {}
    public void execute(boolean isTradeUnit, Map<String, String> headerParam, boolean useWua, UppMTopRequestCallback callback) {
        if (callback != null) {
            callback.start();
            callback.error("NO_NETWORK", "no UPP server in this build");
        }
    }
    public void execute(Object isTradeUnit, Object headerParam, Object useWua, UppMTopRequest.UppMTopRequestCallback callback) {
        execute(false, (Map<String, String>) null, false, callback);
    }
    public void start() {}
    public void success(JSONObject data) {}
    public interface UppMTopRequestCallback {
        void error(String code, String msg);
        void start();
        void success(JSONObject data);
    }
}
