package com.alibaba.android.sourcingbase.framework.startup;

/**
 * Works out the startup context from what the startup pages recorded: a start that reported a
 * launcher system type came from an activity, and that type is the referrer.
 */
public class StartupResolver {

    public static StartupContext resolveStartupContext() {
        StartupContext context = StartupRecord.getStartupContext();
        if (context == null) {
            String sysType = StartupRecord.getLauncherSysType();
            context = new StartupContext(sysType, sysType != null, false);
            if (sysType != null) {
                StartupRecord.setStartupContext(context);
            }
        }
        return context;
    }
}
