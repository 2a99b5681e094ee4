package com.taobao.android.diva.core.helper;

import android.util.Log;

/**
 * Loads the player's native library, by name from the app or from a file path; answers whether
 * it loaded.
 */
public class JniLoadHelper {
    private static final String TAG = "diva_JniLoadHelper";

    public static boolean load(String soName) {
        try {
            System.loadLibrary(soName);
            return true;
        } catch (Throwable t) {
            Log.w(TAG, "can't load library " + soName + ": " + t);
            return false;
        }
    }

    public static boolean loadExternalSo(String libPath) {
        try {
            System.load(libPath);
            return true;
        } catch (Throwable t) {
            Log.w(TAG, "can't load library file " + libPath + ": " + t);
            return false;
        }
    }
}
