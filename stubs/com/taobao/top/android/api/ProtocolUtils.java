// Stand-in for the TOP open-platform client: no remote service is reachable; requests answer errors. Only the members the program calls, written from its callers.
package com.taobao.top.android.api;

import android.content.Context;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.TopParameters;
import com.taobao.top.android.auth.AccessToken;
import java.util.Map;

public class ProtocolUtils {
    public static Map<String, String> generateApiParams(TopParameters arg0, AccessToken arg1, TopAndroidClient arg2) {
        return null;
    }
    public static Map<String, String> getProtocolParams(Context arg0, TopAndroidClient arg1) {
        return null;
    }
}
