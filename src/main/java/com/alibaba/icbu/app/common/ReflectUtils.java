package com.alibaba.icbu.app.common;

import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Calls a method that exists only from a given Android API level on.
 */
public final class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    private ReflectUtils() {
    }

    /**
     * Calls clazz.methodName(args) on target when the device runs API minSdk or newer; returns the
     * method's result, or null when it is not called or fails.
     */
    public static Object invokeMethod(Class<?> clazz, Object target, String methodName, Class<?>[] parameterTypes,
                                      Object[] args, int minSdk) {
        if (Build.VERSION.SDK_INT < minSdk || clazz == null) {
            return null;
        }
        try {
            Method method = clazz.getMethod(methodName, parameterTypes);
            return method.invoke(target, args);
        } catch (Exception e) {
            Log.w(TAG, "invoke " + methodName + " failed: " + e);
            return null;
        }
    }
}
