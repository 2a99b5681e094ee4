// Stand-in for the hot patch SDK: there is no patch engine here, so no patch is ever loaded or
// applied; each call is written to the log.
package com.taobao.updatecenter.hotpatch;

import android.content.Context;
import android.util.Log;

import com.taobao.updatecenter.query.PatchInfo;

public class HotPatchManager {

    private static final String TAG = "HotPatchStandIn";
    private static HotPatchManager sInstance;

    public static synchronized HotPatchManager getInstance() {
        if (sInstance == null) {
            sInstance = new HotPatchManager();
        }
        return sInstance;
    }

    public void appendInit(Context context, String appVersion, String channelId, String ttid) {
        Log.i(TAG, "init for " + appVersion + " (" + channelId + ")");
    }

    public void startHotPatch() {
        Log.i(TAG, "no patch engine: nothing to start");
    }

    public void dealPatchInfo(PatchInfo patchInfo, String from) {
        Log.i(TAG, "patch from " + from + " not applied: " + patchInfo);
    }

    public void cleanPatchs(boolean all) {
        Log.i(TAG, "no patches to clean");
    }
}
