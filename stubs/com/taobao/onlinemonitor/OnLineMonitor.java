// Stand-in for the online monitor: the lifecycle probe and the app's run state (in background or
// not, from the process importance).
package com.taobao.onlinemonitor;

import android.app.ActivityManager;

public class OnLineMonitor {

    static final String TAG = "OnLineMonitor";

    private static final ActivityLifecycleCallback LIFECYCLE = new ActivityLifecycleCallback();

    public static ActivityLifecycleCallback getOnLineMonitorLifecycle() {
        return LIFECYCLE;
    }

    public static OnLineStat getOnLineStat() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        OnLineStat stat = new OnLineStat();
        stat.isInBackGround = info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
        return stat;
    }

    public static class OnLineStat {
        public boolean isInBackGround;
    }
}
