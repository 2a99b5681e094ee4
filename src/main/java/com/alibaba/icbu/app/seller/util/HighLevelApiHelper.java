/*
 * Calls a public method by reflection, but only when the device's SDK level is at least minSdk.
 */
package com.alibaba.icbu.app.seller.util;

import android.os.Build;

import java.lang.reflect.Method;

public class HighLevelApiHelper {
    public static Object callApi(Class<? extends Object> clazz, Object target, String methodName,
            Class<? extends Object>[] args, Object objects[], int minSdk) {
        if (Build.VERSION.SDK_INT >= minSdk) {
            try {
                Method m = clazz.getMethod(methodName, args);
                // Returns the method's result; null comes back below minSdk, on any lookup or
                // invocation failure, or from a void method.
                return m.invoke(target, objects);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
