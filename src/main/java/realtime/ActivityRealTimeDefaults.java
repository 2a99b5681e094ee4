/*
 * Gives pages shared real-time log behaviour: defaults for the name, type and enable switch, and
 * one hook per life stage that writes a line for that stage. Every hook goes through log, which
 * asks the page itself, not these defaults, for its switch, name, type, id and route.
 */
package realtime;

import android.alibaba.support.realtimelog.IActivityRealTime;

import com.alibaba.android.intl.hybrid.hybridreallog.HybridRealTimeLog;
import com.alibaba.android.intl.hybrid.hybridreallog.HybridRealTimeLogLevel;
import com.alibaba.android.sourcingbase.SourcingBase;

/**
 * The shared behaviour of pages that take part in the real-time log: each life stage is written
 * with the page's name, id and route, while the log is enabled (debug runtimes).
 */
public final class ActivityRealTimeDefaults {

    private static final String TAG = "PageRealTime";

    private ActivityRealTimeDefaults() {
    }

    public static String getRealTimeActivityName(IActivityRealTime page) {
        return page.getClass().getSimpleName();
    }

    public static String getRealTimeActivityType(IActivityRealTime page) {
        // Returns "native" for every page, whatever the page is.
        return "native";
    }

    public static boolean isRealTimeLogEnable(IActivityRealTime page) {
        // Read on each call, so the runtime's debug flag at the moment of logging decides.
        return SourcingBase.getInstance().getRuntimeContext().isDebug();
    }

    public static void onCreateStartRealTimeLog(IActivityRealTime page) {
        log(page, "onCreateStart");
    }

    public static void onCreateEndRealTimeLog(IActivityRealTime page) {
        log(page, "onCreateEnd");
    }

    public static void onStartRealTimeLog(IActivityRealTime page) {
        log(page, "onStart");
    }

    public static void onResumeRealTimeLog(IActivityRealTime page) {
        log(page, "onResume");
    }

    public static void onPauseRealTimeLog(IActivityRealTime page) {
        log(page, "onPause");
    }

    public static void onDestroyRealTimeLog(IActivityRealTime page) {
        log(page, "onDestroy");
    }

    private static void log(IActivityRealTime page, String event) {
        // The page's own isRealTimeLogEnable is asked, so a page that overrides it can turn
        // logging on or off independently of the debug flag.
        if (!page.isRealTimeLogEnable()) {
            return;
        }
        HybridRealTimeLog.log(HybridRealTimeLogLevel.Info, TAG, "event=" + event
                + " page=" + page.getRealTimeActivityName()
                + " type=" + page.getRealTimeActivityType()
                + " id=" + page.getRealTimeActivityId()
                + " route=" + page.getRealTimeActivityRoute());
    }
}
