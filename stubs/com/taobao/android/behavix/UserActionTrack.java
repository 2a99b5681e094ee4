// Stand-in for the outside library com.taobao.android.behavix (not served by a registry): only the members the program calls, written from its callers.
// The behaviour collector is not present here, so a committed action is written to the log.
package com.taobao.android.behavix;

import android.util.Log;

import java.util.Arrays;

public class UserActionTrack {
    private static final String TAG = "UserActionTrack";

    public static void commitCustom(String scene, String actionName, String bizId, String... bizArgs) {
        Log.d(TAG, "custom " + scene + " " + actionName + " " + bizId + " " + Arrays.toString(bizArgs));
    }
}
