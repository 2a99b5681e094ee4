package com.alibaba.android.sourcingbase.utils;

import android.content.Context;
import android.util.Log;

/**
 * Looks for method-hooking frameworks (Xposed and its descendants, SandHook) in the process, so
 * crash reports and playback logs can tell a hooked device apart. The check runs once, off the
 * calling thread; until it ends nothing is reported as found.
 */
public class XposedDetector {
    private static final String TAG = "XposedDetector";

    /**
     * Class name prefix of each framework, and the short name reported for it.
     */
    private static final String[][] FRAMEWORKS = new String[][]{
            {"de.robv.android.xposed.", "xposed"},
            {"com.elderdrivers.riru.edxp.", "edxposed"},
            {"org.lsposed.lspd.", "lsposed"},
            {"com.swift.sandhook.", "sandhook"},
    };
    private static final String[][] PROBE_CLASSES = new String[][]{
            {"de.robv.android.xposed.XposedBridge", "xposed"},
            {"com.swift.sandhook.SandHook", "sandhook"},
    };

    private static volatile String sXposedName;
    private static volatile boolean sStarted;
    private static volatile StackTraceElement[] sCallerStack;

    public static void startDetecting(Context context) {
        if (sStarted) {
            return;
        }
        sStarted = true;
        sCallerStack = new Throwable().getStackTrace();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                sXposedName = detect();
                if (sXposedName != null) {
                    Log.w(TAG, "hook framework found: " + sXposedName);
                }
            }
        }, "XposedDetector");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Short name of the framework found, or null.
     */
    public static String getCurrentXposedName() {
        return sXposedName;
    }

    public static boolean isXposedOrSandhookRom() {
        return sXposedName != null;
    }

    private static String detect() {
        for (String[] probe : PROBE_CLASSES) {
            try {
                Class.forName(probe[0], false, ClassLoader.getSystemClassLoader());
                return probe[1];
            } catch (Throwable ignore) {
                // not there
            }
        }
        // A hooked process has the framework's frames below the caller of startDetecting.
        StackTraceElement[] stack = sCallerStack;
        if (stack == null) {
            return null;
        }
        for (StackTraceElement element : stack) {
            for (String[] framework : FRAMEWORKS) {
                if (element.getClassName().startsWith(framework[0])) {
                    return framework[1];
                }
            }
        }
        return null;
    }
}
