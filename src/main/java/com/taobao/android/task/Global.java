/*
 * Static holder for the slow-task threshold and the async-task hook switch, plus helpers that read
 * and write both in the ski_timeout_threshold SharedPreferences file. getTimeoutThreshold and
 * isAsyncTaskHookSwitch return the in-memory fields, while the SP helpers go to storage through
 * sContext and never touch those fields. Every SP helper falls back when sContext is null: readers
 * return the defaults and writers do nothing.
 */
package com.taobao.android.task;

import android.content.Context;
import android.content.SharedPreferences;

public class Global {

    /**
     * The threshold of becoming timeout task.
     *
     * @see #getTimeoutThreshold()
     */
    private static int timeoutThreshold = Global.TIMEOUT_THRESHOLD_DEFAULT;
    private static boolean asyncTaskHookSwitch = true;

    private static final String SKI_SP_NAME = "ski_timeout_threshold";
    private static final String SKI_SP_ASYNC_TASK_SWITCH_KEY = "async_task_switch";
    private static final String SKI_SP_THRESHOLD_KEY = "threshold";
    private static Context sContext;
    /**
     * Milliseconds; also the starting value of timeoutThreshold and the fallback for the stored
     * threshold.
     */
    private static final int TIMEOUT_THRESHOLD_DEFAULT = 3000;
    /**
     * Same string AsyncRunnableWrapper passes when reporting.
     */
    static final String TYPE_ASYNC = "ASYNC_TASK";
    static final String TYPE_COORDINATOR = "COORDINATOR_TASK";

    private Global() {
    }

    public static void init(Context context) {
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * In milliseconds
     */
    public static int getTimeoutThreshold() {
        return timeoutThreshold;
    }

    public static boolean isAsyncTaskHookSwitch() {
        return asyncTaskHookSwitch;
    }


    public static boolean getAsyncTaskHookSwitchFormSP() {
        if (sContext == null) {
            return true;
        }
        SharedPreferences sp = sContext.getSharedPreferences(SKI_SP_NAME, Context.MODE_PRIVATE);
        // Stored as an int where 1 means on; a missing key reads as on and any other value as off.
        return sp.getInt(SKI_SP_ASYNC_TASK_SWITCH_KEY, 1) == 1;
    }

    public static int getTimeoutThresholdFromSP() {
        if (sContext != null) {
            // Mode 0 is MODE_PRIVATE, so all helpers open the same private file.
            SharedPreferences sp = sContext.getSharedPreferences(SKI_SP_NAME, 0);
            return sp.getInt(SKI_SP_THRESHOLD_KEY, TIMEOUT_THRESHOLD_DEFAULT);
        }
        return TIMEOUT_THRESHOLD_DEFAULT;
    }

    public static void saveAsyncTaskHookSwitch(int status) {
        if (sContext != null) {
            SharedPreferences sp = sContext.getSharedPreferences(SKI_SP_NAME, 0);
            sp.edit().putInt(SKI_SP_ASYNC_TASK_SWITCH_KEY, status).apply();
        }
    }

    public static void saveTimeoutThresholdIntoSP(int timeoutThreshold) {
        if (sContext != null) {
            SharedPreferences sp = sContext.getSharedPreferences(SKI_SP_NAME, 0);
            sp.edit().putInt(SKI_SP_THRESHOLD_KEY, timeoutThreshold).apply();
        }
    }
}
