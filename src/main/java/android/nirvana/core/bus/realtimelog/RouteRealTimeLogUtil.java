package android.nirvana.core.bus.realtimelog;

import com.alibaba.android.intl.hybrid.hybridreallog.HybridRealTimeLog;
import com.alibaba.android.intl.hybrid.hybridreallog.HybridRealTimeLogLevel;

/**
 * Writes the real-time log of route runs: the events of a run and the text of its steps, each
 * with the run it belongs to.
 */
public final class RouteRealTimeLogUtil {
    private static final String TAG_ROUTE = "Route";

    private RouteRealTimeLogUtil() {
    }

    /** A step of the run, at the level given. */
    public static void fenreRa(HybridRealTimeLogLevel level, IRouteRealTime tracer, String message) {
        HybridRealTimeLog.log(level, TAG_ROUTE, "route=" + tracer + " " + message);
    }

    public static void pageLog(String event, IRouteRealTime tracer) {
        pageLog(event, tracer, null);
    }

    /** An event of the run, with its description when there is one. */
    public static void pageLog(String event, IRouteRealTime tracer, String desc) {
        StringBuilder message = new StringBuilder("event=").append(event).append(" route=").append(tracer);
        if (desc != null) {
            message.append(" desc=").append(desc);
        }
        HybridRealTimeLog.log(HybridRealTimeLogLevel.Info, TAG_ROUTE, message.toString());
    }
}
