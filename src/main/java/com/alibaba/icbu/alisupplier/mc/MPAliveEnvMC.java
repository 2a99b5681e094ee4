/*
 * Gets the app context, asks the activity manager for the running processes and compares each
 * process name with the package name. A missing context, service or process list all answer false.
 */
package com.alibaba.icbu.alisupplier.mc;

import android.app.ActivityManager;
import android.content.Context;

import com.alibaba.icbu.alisupplier.config.AppContext;

import java.util.List;

/**
 * Seen from the message-center process: whether the app's main process (named like the package)
 * is running.
 */
public class MPAliveEnvMC {

    public static boolean isMainProcessAlive() {
        Context context = AppContext.getInstance().getContext();
        // Each failed lookup from here on answers false, so a failed check reads the same as a
        // main process that isn't running.
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String mainProcess = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only an exact match counts. A process named like "package:suffix" is a separate
            // process and is not taken for the main one.
            if (mainProcess.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
