package com.alibaba.android.sourcingbase.framework.startup;

/**
 * What is known about the current start of the process: the launcher system type the first
 * startup page reported, and the startup context resolved from it.
 */
public class StartupRecord {
    private static volatile String sLauncherSysType;
    private static volatile StartupContext sStartupContext;

    public static String getLauncherSysType() {
        return sLauncherSysType;
    }

    public static void setLauncherSysType(String launcherSysType) {
        sLauncherSysType = launcherSysType;
    }

    /** The context {@link StartupResolver} resolved; null before that. */
    public static StartupContext getStartupContext() {
        return sStartupContext;
    }

    static void setStartupContext(StartupContext startupContext) {
        sStartupContext = startupContext;
    }
}
