// Stand-in for the outside library com.taobao.android.behavir.util (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.util;

import com.alibaba.fastjson.JSONObject;

public class PopStateMonitor {
    public void addCallBack(JSONObject arg0, PopStateMonitor.CallBack arg1) {}
    public static PopStateMonitor getsInstance() {
        return new PopStateMonitor();
    }
    public boolean isPopInitEnd() {
        return false;
    }

    public static class CallBack {
        public void onPopInitEnd() {}
    }
}
