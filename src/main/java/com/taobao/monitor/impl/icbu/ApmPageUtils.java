/*
 * Static flag recording whether app start has finished; false until setAppStartFinished(true) is
 * called.
 */
package com.taobao.monitor.impl.icbu;

public class ApmPageUtils {

    private static boolean appStartFinished;

    public static boolean isAppStartFinished() {
        return appStartFinished;
    }

    public static void setAppStartFinished(boolean appStartFinished) {
        ApmPageUtils.appStartFinished = appStartFinished;
    }
}
