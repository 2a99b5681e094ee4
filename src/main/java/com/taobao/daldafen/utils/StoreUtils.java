/*
 * Exposes native key-value storage through INativeStore: each instance method passes its arguments
 * unchanged to the matching static native method and returns its result. The static block loads
 * the daldafen-store library when the class is first initialised, before any native call can run.
 */
package com.taobao.daldafen.utils;

import android.content.Context;

import com.alibaba.icbu.alisupplier.coreapi.store.INativeStore;

public class StoreUtils implements INativeStore {
    static {
        System.loadLibrary("daldafen-store");
    }

    public static native void ad(Context ctx);

    private static native int saveInFile(Context mContext, String key, String value);

    private static native String getFromFile(Context mContext, String key);

    public static native String getValue(Context ctx, String key);

    /**
     * Created eagerly during class initialisation, after the static block has loaded the library.
     */
    private static StoreUtils mInstance = new StoreUtils();

    public static StoreUtils getInstance() {
        return mInstance;
    }

    @Override
    public void adNative(Context ctx) {
        ad(ctx);
    }

    @Override
    public int saveInNativeFile(Context mContext, String key, String value) {
        return saveInFile(mContext, key, value);
    }

    @Override
    public String getFromNativeFile(Context mContext, String key) {
        return getFromFile(mContext, key);
    }

    @Override
    public String getNativeValue(Context ctx, String key) {
        return getValue(ctx, key);
    }
}
