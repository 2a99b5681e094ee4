// Stand-in for the outside library com.taobao.android.behavix.bhxbridge (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavix.bhxbridge;

import com.alibaba.fastjson.JSONObject;

public class BHXCXXInnerBridge {
    public static void transferFeatureToBUFS(JSONObject arg0, String arg1) {}
}
