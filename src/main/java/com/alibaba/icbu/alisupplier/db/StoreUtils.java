/*
 * Thin static access to the native store that CoreApiImpl provides.
 */
package com.alibaba.icbu.alisupplier.db;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.store.INativeStore;

public class StoreUtils {

    /**
     * Returns null when no native store is available instead of failing.
     */
    @Nullable
    public static String getValue(Context context, String name) {

        INativeStore nativeStore = CoreApiImpl.getInstance().getNativeStoreImpl();
        if (nativeStore == null) return null;
        return nativeStore.getNativeValue(context, name);
    }

    /**
     * Unlike getValue, this method and the file helpers below call the store without a null check,
     * so they need CoreApiImpl to have a native store.
     */
    public static void ad(Context context) {
        CoreApiImpl.getInstance().getNativeStoreImpl().adNative(context);
    }

    private static String getFromFile(Context context, String key) {
        INativeStore nativeStore = CoreApiImpl.getInstance().getNativeStoreImpl();
        return nativeStore.getFromNativeFile(context, key);
    }

    /**
     * Returns the store's int result unchanged.
     */
    private static int saveInFile(Context context, String key, String value) {
        INativeStore nativeStore = CoreApiImpl.getInstance().getNativeStoreImpl();
        return nativeStore.saveInNativeFile(context, key, value);
    }
}
