/*
 * Lazily creates one process-wide INetworkDiagnosisCenter by loading a class by name through
 * reflection, initializing it with a Context and caching it; a failed load disables further
 * attempts, and get then returns null. The Context comes from setContext if a caller supplied one,
 * otherwise from the current application object reached reflectively through
 * android.app.ActivityThread. Both lookups use double-checked locking on the class object, and the
 * volatile fields mean that a published instance is seen fully built.
 */
package com.network.diagnosis;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class NetworkDiagnosis {

    private static volatile INetworkDiagnosisCenter sNetworkDiagnosisCenter;

    private static volatile Context sContext;

    private static final String NAME_NETWORK_DIAGNOSIS_CENTER = "com.network.diagnosis.NetworkDiagnosisCenter";

    /**
     * Cleared after the first failed load; once false, get returns null without trying again.
     */
    private static boolean isNDValid = true;


    public static INetworkDiagnosisCenter get() {
        if (!isNDValid) {
            return null;
        }
        if (null != sNetworkDiagnosisCenter) {
            return sNetworkDiagnosisCenter;
        }

        synchronized (NetworkDiagnosis.class) {
            if (null != sNetworkDiagnosisCenter) {
                return sNetworkDiagnosisCenter;
            }
            try {
                Class ndCenterClass = Class.forName(NAME_NETWORK_DIAGNOSIS_CENTER);
                Constructor ndConstructor = ndCenterClass.getDeclaredConstructor();
                ndConstructor.setAccessible(true);
                INetworkDiagnosisCenter center = (INetworkDiagnosisCenter) ndConstructor.newInstance();
                // Initialize before publishing, so other threads never reach an uninitialized
                // center through the unlocked check above.
                center.initialize(getContext());
                sNetworkDiagnosisCenter = center;
            } catch (Throwable e) {
                // Any throwable, such as a missing class or a failing initialize, leaves the
                // cached center null.
                isNDValid = false;
            }
        }
        return sNetworkDiagnosisCenter;
    }

    public static Context getContext() {
        if (sContext != null) {
            return sContext;
        }
        synchronized (NetworkDiagnosis.class) {
            if (sContext != null) {
                return sContext;
            }

            try {
                Class activityThread = Class.forName("android.app.ActivityThread");
                Method method = activityThread.getMethod("currentActivityThread");
                // currentActivityThread is static, so the target argument is ignored here.
                Object currentActivityThread = method.invoke(activityThread);
                //获取Application，也就是全局的Context
                Method method2 = currentActivityThread.getClass().getMethod("getApplication");
                sContext = (Context) method2.invoke(currentActivityThread);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sContext;
        }
    }

    /**
     * A null context is ignored, so a context already set or found stays in place.
     */
    public static void setContext(Context context) {
        if (null == context) {
            return;
        }

        NetworkDiagnosis.sContext = context;
    }

}
