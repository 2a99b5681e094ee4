package com.alibaba.android.sourcingbase.framework.startup;

/**
 * How the program was started: the kind of start that brought it up, whether an activity started
 * it, and whether the start goes straight to the home screen.
 */
public class StartupContext {
    public String referrer;
    public boolean fromActivity;
    private boolean launchToHome;

    public StartupContext(String referrer, boolean fromActivity, boolean launchToHome) {
        this.referrer = referrer;
        this.fromActivity = fromActivity;
        this.launchToHome = launchToHome;
    }

    public boolean isLaunchToHome() {
        return launchToHome;
    }
}
