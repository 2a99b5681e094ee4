package com.alibaba.android.sourcingbase.framework.loader;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

/**
 * Process facts the task loader needs. A task's process mode is a set of bits: 1 the main
 * process, 2 the ":channel" process, 4 any other process of the app; 0 means the main process
 * only. A task also runs in the processes its custom names list.
 */
class TaskUtils {

    static final int PROCESS_MAIN = 1;
    static final int PROCESS_CHANNEL = 2;
    static final int PROCESS_OTHER = 4;

    private static volatile String sProcessName;

    static String getCurrProcessName(Context context) {
        if (sProcessName != null) {
            return sProcessName;
        }
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if (TextUtils.isEmpty(name) && context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        name = info.processName;
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(name) && context != null) {
            name = context.getPackageName();
        }
        sProcessName = name;
        return name;
    }

    static boolean isInMainProcess(Context context) {
        String name = getCurrProcessName(context);
        return name != null && context != null && name.equals(context.getPackageName());
    }

    static boolean isMatchProcess(Context context, int processMode, String[] customProcessNames) {
        String name = getCurrProcessName(context);
        if (customProcessNames != null && name != null) {
            for (String custom : customProcessNames) {
                if (custom != null && (name.equals(custom) || name.endsWith(custom))) {
                    return true;
                }
            }
        }
        int mode = processMode == 0 ? PROCESS_MAIN : processMode;
        if (isInMainProcess(context)) {
            return (mode & PROCESS_MAIN) != 0;
        }
        if (name != null && name.endsWith(":channel")) {
            return (mode & PROCESS_CHANNEL) != 0;
        }
        return (mode & PROCESS_OTHER) != 0;
    }

    /**
     * Whether this process shows something to the user now (its importance is foreground or
     * visible); true when that can't be told.
     */
    static boolean isCurrentProcessForegroundCompat(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        try {
            ActivityManager.getMyMemoryState(info);
        } catch (Throwable e) {
            return true;
        }
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }
}
