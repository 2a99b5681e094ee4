package com.taobao.daldafen.utils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's stand-in for the native library that StoreUtils loads, which the JVM can't load:
 * the class starts without it, and its natives give Robolectric's defaults (no stored value is known).
 */
@Implements(StoreUtils.class)
public class ShadowStoreUtils {
    @Implementation
    protected static void __staticInitializer__() {
    }
}
