// Stand-in for the APM (app performance monitoring) SDK: keeps the boot path and the start time
// it is given and writes them to the log; it measures and uploads nothing.
package com.taobao.apm.monitor;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class TaobaoApm {

    private static final String TAG = "TaobaoApm";

    private static String[] sBootPath = new String[0];
    private static long sLaunchTime;

    private TaobaoApm() {
    }

    /**
     * @param bootPath   class names of the activities that make up the start
     * @param launchTime wall-clock time in milliseconds when the start began
     */
    public static void setBootPath(String[] bootPath, long launchTime) {
        sBootPath = bootPath == null ? new String[0] : bootPath.clone();
        sLaunchTime = launchTime;
    }

    public static void init(Application application, Context base) {
        Log.i(TAG, "init: boot path " + Arrays.toString(sBootPath) + ", launched at " + sLaunchTime);
    }
}
