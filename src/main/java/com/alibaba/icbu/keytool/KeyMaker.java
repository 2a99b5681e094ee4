/*
 * Exposes buildKey, a native method backed by the "keytool" library loaded when the class
 * initialises.
 */
package com.alibaba.icbu.keytool;

import android.content.Context;

public class KeyMaker {
    static {
        System.loadLibrary("keytool");
    }

    public static native String buildKey(Context ctx, String id);
}
