/*
 * Context-taking native store contract: two string reads by key, a key-value write returning an
 * int, and adNative.
 */
package com.alibaba.icbu.alisupplier.coreapi.store;

import android.content.Context;

public interface INativeStore {
    public void adNative(Context context);

    public String getFromNativeFile(Context context, String key);

    public String getNativeValue(Context context, String key);

    int saveInNativeFile(Context context, String key, String value);

}
