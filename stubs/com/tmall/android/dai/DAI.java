// Stand-in for the outside library com.tmall.android.dai (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.android.dai;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tmall.android.dai.internal.SdkContext;

public class DAI {
    public static DAIConfiguration.Builder newConfigurationBuilder(Context context) {
        return new DAIConfiguration.Builder(context);
    }
    /** Keeps the application context for the program's callers; the on-device engine itself is not present. */
    public static void initialize(Context context, DAIConfiguration configuration) {
        SdkContext.getInstance().setContext(context == null ? null : context.getApplicationContext());
    }
    public static int registerModel(JSONObject arg0) {
        return 0;
    }
    public static void unregisterModel(String arg0) {}
}
