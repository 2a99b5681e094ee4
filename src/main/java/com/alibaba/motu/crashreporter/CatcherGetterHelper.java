/*
 * Static helpers that reach into the CrashReporter singleton's catcher manager.
 */
package com.alibaba.motu.crashreporter;

import com.alibaba.motu.crashreporter.ignores.UncaughtExceptionIgnore;

public class CatcherGetterHelper {

    /**
     * 返回上次进程退出结果
     */
    public static int getLastExitType() {
        CrashReporter catcher = CrashReporter.getInstance();
        // When the reporter, its manager or its crash API is unavailable, 1 is returned in place
        // of a real exit type.
        if (catcher != null && catcher.mCatcherManager != null) {
            if (catcher.mCatcherManager.mCrashApi != null) {
                int type = catcher.mCatcherManager.mCrashApi.getLastExitType();
                return type;
            }
        }
        return 1;
    }

    /**
     * 忽略异常
     * @param exceptionIgnore
     */
    public static void addExceptionIgnore(UncaughtExceptionIgnore exceptionIgnore) {
        // Any failure, such as a missing catcher manager, is swallowed, and the ignore rule is
        // then silently not added.
        try {
            CrashReporter.getInstance().mCatcherManager.addUncaughtExceptionIgnore(exceptionIgnore);
        } catch (Exception e) {
            // do nothing
        }
    }
}
