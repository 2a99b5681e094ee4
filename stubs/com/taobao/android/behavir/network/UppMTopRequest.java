// Stand-in for the outside library com.taobao.android.behavir.network (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.network;

import com.alibaba.fastjson.JSONObject;
import java.util.Map;

public class UppMTopRequest {
    public UppMTopRequest(UppRequestParams arg0) {}
    public UppMTopRequest(ICacheableUCPRequest arg0) {}

    public void error(String arg0, String arg1) {}
    public void execute(boolean arg0, Map<String, String> arg1, boolean arg2, Object arg3) {}
    public void execute(Object arg0, Object arg1, Object arg2, UppMTopRequest.UppMTopRequestCallback arg3) {}
    public void start() {}
    public void success(JSONObject arg0) {}

    public interface UppMTopRequestCallback {
        void error(String arg0, String arg1);
        void start();
        void success(JSONObject arg0);
    }
}
