// Stand-in for the outside library com.taobao.android.behavir.network (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.network;

import com.alibaba.fastjson.JSONObject;
import mtopsdk.mtop.domain.MtopResponse;

public class RequestTrack {
    public static void commitState(MtopResponse arg0, JSONObject arg1) {}
}
