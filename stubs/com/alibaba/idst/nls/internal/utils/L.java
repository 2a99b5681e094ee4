// Stand-in for the speech recognition SDK (com.alibaba.idst): the recogniser engine and its native library are not here.
// Only the members the program calls, written from its callers.
// The SDK's logger: writes to the Android log.
package com.alibaba.idst.nls.internal.utils;

import android.util.Log;

public class L {
    private static final String TAG = "AliSpeechSDK";

    public static void e(String message, Throwable e) {
        Log.e(TAG, message, e);
    }
}
