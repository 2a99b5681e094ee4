/*
 * Finds the current process name by matching this process's pid in the running-process list, and
 * caches the name in a static field. The three predicates classify the process by the text after
 * ":", which Android appends to the names of an app's secondary processes.
 */
package com.alibaba.icbu.alisupplier.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;

public class ProcessUtils {
    private static String sProcessName = null;

    public static String getCurProcessName(Context context) {
        try {
            // A cached name is reused. A failed lookup stores nothing and returns null, so the
            // next call tries again.
            if (!TextUtils.isEmpty(sProcessName))
                return sProcessName;

            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid)
                    return sProcessName = process.processName;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static boolean isMainProcess() {
        // A name with no ':' counts as the main process: "pkg" does and "pkg:mc" does not.
        return StringUtils.indexOf(getCurProcessName(CoreApiImpl.getInstance().getContext()), ":") == -1;
    }

    public static boolean isMessageCenterProcess() {
        return StringUtils.endsWith(getCurProcessName(CoreApiImpl.getInstance().getContext()), ":mc");
    }

    public static boolean isMiniappProcess() {
        String processName = getCurProcessName(CoreApiImpl.getInstance().getContext());
        return processName != null && processName.contains(":wml");
    }
}
