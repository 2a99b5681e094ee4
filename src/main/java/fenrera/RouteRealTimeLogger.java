/*
 * Writes route-tracing events for an IRouteRealTime tracer to the real-time log. Every logging
 * method returns early unless the tracer reports real-time logging as enabled. Step traces for URL
 * transforms and before-interceptors go out as Debug-level fenreRa text, while route start, find,
 * loss and exception go through pageLog with RouteLogModel event codes. shouldLogRoute is a
 * separate gate that depends only on the runtime context.
 */
package fenrera;

import android.nirvana.core.bus.realtimelog.IRouteRealTime;
import android.nirvana.core.bus.realtimelog.RouteLogModel;
import android.nirvana.core.bus.realtimelog.RouteRealTimeLogUtil;
import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Before;
import android.nirvana.core.bus.route.transform.IUrlTransform;
import android.text.TextUtils;

import com.alibaba.android.intl.hybrid.hybridreallog.HybridRealTimeLogLevel;
import com.alibaba.android.sourcingbase.SourcingBase;

public final class RouteRealTimeLogger {
    /**
     * The tracer argument is ignored. The result is false only for an AAB build that is neither
     * debug nor HTTPS-hooked: isAAB true, isDebug false and isHttpsHook false gives false, and any
     * non-AAB build gives true.
     */
    public static boolean shouldLogRoute(IRouteRealTime tracer) {
        return !SourcingBase.getInstance().getRuntimeContext().isAAB() || SourcingBase.getInstance().getRuntimeContext().isDebug() || SourcingBase.getInstance().getRuntimeContext().isHttpsHook();
    }

    public static void logBeforeResult(IRouteRealTime tracer, ActionContext ac) {
        if (!tracer.isRealTimeLogEnable()) {
            return;
        }

        RouteRealTimeLogUtil.fenreRa(HybridRealTimeLogLevel.Debug,
                tracer,
                String.format("before Result: %s", ac.getSchema()));
    }

    /**
     * Only the simple class name of the Before interceptor is logged, and ac is not read. before
     * must therefore be non-null, or getClass throws NullPointerException once logging is enabled.
     */
    public static void logBeforeIn(IRouteRealTime tracer, ActionContext ac, Before before) {
        if (!tracer.isRealTimeLogEnable()) {
            return;
        }

        RouteRealTimeLogUtil.fenreRa(HybridRealTimeLogLevel.Debug,
                tracer,
                String.format("before in: %s", before.getClass().getSimpleName()));
    }

    public static void logStartBefore(IRouteRealTime tracer, ActionContext ac) {
        if (!tracer.isRealTimeLogEnable()) {
            return;
        }

        RouteRealTimeLogUtil.fenreRa(HybridRealTimeLogLevel.Debug,
                tracer,
                String.format("startBefore: %s", ac.getSchema()));
    }

    /**
     * A null exception is logged as the text null. An exception whose getMessage returns null
     * passes null through as the description.
     */
    public static void logRouteException(IRouteRealTime tracer, Exception e) {
        if (!tracer.isRealTimeLogEnable()) {
            return;
        }

        // Page-level events use RouteLogModel event constants, while the step traces use
        // Debug-level fenreRa text.
        String eventDesc = e != null ? e.getMessage() : "null";
        RouteRealTimeLogUtil.pageLog(RouteLogModel.EVENT_ROUTE_EXCEPTION,
                tracer,
                eventDesc);
    }

    public static void logRouteFind(IRouteRealTime tracer, Class clazz) {
        if (!tracer.isRealTimeLogEnable()) {
            return;
        }

        // Logs the fully qualified class name, unlike the step traces, which use getSimpleName. A
        // null class becomes the text null.
        String eventDesc = clazz != null ? clazz.getName() : "null";
        RouteRealTimeLogUtil.pageLog(RouteLogModel.EVENT_ROUTE_FIND,
                tracer,
                eventDesc);
    }

    /**
     * Loss and start events carry no description, only the event code and the tracer.
     */
    public static void logRouteLoss(IRouteRealTime tracer) {
        if (!tracer.isRealTimeLogEnable()) {
            return;
        }

        RouteRealTimeLogUtil.pageLog(RouteLogModel.EVENT_ROUTE_LOSS, tracer);
    }

    public static void logRouteStart(IRouteRealTime tracer) {
        if (!tracer.isRealTimeLogEnable()) {
            return;
        }

        RouteRealTimeLogUtil.pageLog(RouteLogModel.EVENT_ROUTE_START, tracer);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either is logged as "empty result"
     * rather than as a blank or null suffix.
     */
    public static void logTransformResult(IRouteRealTime tracer, String result) {
        if (!tracer.isRealTimeLogEnable()) {
            return;
        }

        RouteRealTimeLogUtil.fenreRa(HybridRealTimeLogLevel.Debug,
                tracer,
                String.format("transform Result: %s", TextUtils.isEmpty(result) ? "empty result" : result));
    }

    /**
     * Like logBeforeIn, this logs only the transform's simple class name, so a null transform
     * throws NullPointerException when logging is enabled.
     */
    public static void logTransformIn(IRouteRealTime tracer, IUrlTransform transform) {
        if (!tracer.isRealTimeLogEnable()) {
            return;
        }

        RouteRealTimeLogUtil.fenreRa(HybridRealTimeLogLevel.Debug,
                tracer,
                String.format("transform in: %s", transform.getClass().getSimpleName()));
    }

    /**
     * Uses the same empty handling as logTransformResult: a null or empty url is logged as "empty
     * url".
     */
    public static void logStartTransform(IRouteRealTime tracer, String url) {
        if (!tracer.isRealTimeLogEnable()) {
            return;
        }

        RouteRealTimeLogUtil.fenreRa(HybridRealTimeLogLevel.Debug,
                tracer,
                String.format("startTransform: %s", TextUtils.isEmpty(url) ? "empty url" : url));
    }
}
