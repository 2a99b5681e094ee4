// Stand-in for the on-device model runtime adapter (com.taobao.dai.adapter): a plain stand-in; the runtime engine
// is not present here, so starting it only logs.
package com.taobao.dai.adapter;

import android.content.Context;
import android.util.Log;

public class MRTTaobaoAdapter {
    private static final String TAG = "MRTTaobaoAdapter";

    public static void startMNNRuntime(Context context, String ttid) {
        Log.d(TAG, "model runtime not present; ttid=" + ttid);
    }
}
