/*
 * Measures how long page info loading, per-floor data loading and page rendering take, and reports
 * each as a tracking event on the "MetaPage" page. Each report starts from a copy of traceArgs and
 * adds cache, time, result and errorCode. Time is elapsed realtime since the matching start call,
 * minus the inactive time collected by a PageInactiveTimeHandler. The page-level handler is shared
 * by page info and render timing and is reset by onStart and onPageRender. Each floor listener
 * keeps its own handler, so the caller must forward onPageActive and onPageInactive to floor
 * listeners separately. An end or render call that arrives before its start call reports nothing.
 */
package com.alibaba.intl.android.metapage.performance;

import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * 容器性能打点
 */

public class MetaPagePerformance implements MetaPageLifecycleListener {

    private static final String TAG = MetaPagePerformance.class.getSimpleName() + ".AliSourcingMetaPage";
    @NonNull
    private final Map<String, String> traceArgs;
    /**
     * Set when page info finishes and later reused as the cache field of the pageRender event.
     */
    private boolean pageInfoIsHitCache;
    /**
     * Keeps one listener per floor name, so repeated lookups return the same instance with its
     * start time and inactive total.
     */
    private final HashMap<String, MetaPageFloorLifecycleListener> floorInfoMap = new HashMap<>();
    private long startTime = 0;
    private long pageInfoStartTime;
    private String pageInfoApiName;
    private final PageInactiveTimeHandler mPageInactiveTimeHandler = new PageInactiveTimeHandler();
    /**
     * Set on the first inactive event and never cleared, so pageRender reports whether the page
     * was ever inactive during this object's life.
     */
    private boolean hasInactive;

    public MetaPagePerformance(@NonNull Map<String, String> traceArgs) {
        this.traceArgs = traceArgs;
    }

    @Override
    public MetaPageFloorLifecycleListener buildFloorLifecycleListener(final String floorName) {
        MetaPageFloorLifecycleListener metaPageFloorLifecycleListener = floorInfoMap.get(floorName);
        if (metaPageFloorLifecycleListener == null) {
            metaPageFloorLifecycleListener = new MetaPageFloorLifecycleListener() {
                private final PageInactiveTimeHandler mFloorPageInactiveTimeHandler = new PageInactiveTimeHandler();
                private long onLoadFloorDataStartTime = 0;

                @Override
                public void onLoadFloorDataEnd(String apiName, boolean isSuccess, boolean isHitCache, String errorCode) {
                    // Still 0 if onLoadFloorDataStart never ran, so no event is sent.
                    if (onLoadFloorDataStartTime <= 0) {
                        return;
                    }
                    //add to tracker
                    HashMap<String, String> args = new HashMap<>(traceArgs);
                    args.put("cache", isHitCache ? "hit" : "miss");
                    // For example, a start at 10000 ms, an end at 13500 ms and 1000 ms spent
                    // inactive give 2500. An inactive period still open at this moment is not
                    // subtracted.
                    long costTime = (SystemClock.elapsedRealtime() - onLoadFloorDataStartTime - mFloorPageInactiveTimeHandler.getInactiveTotalTime());
                    args.put("time", String.valueOf(costTime));
                    args.put("result", String.valueOf(isSuccess));
                    // String.valueOf turns a null error code into "null" rather than omitting the
                    // key.
                    args.put("errorCode", String.valueOf(errorCode));
                    args.put("floorName", floorName);
                    args.put("apiName", apiName);
                    BusinessTrackInterface.getInstance().onClickEvent(new UTPageTrackInfo("MetaPage"), "loadFloorData", null, args, false);
                    LogUtil.d(TAG, "onLoadFloorDataEnd onLoadFloorDataInactiveTotalTime="
                            + mFloorPageInactiveTimeHandler.getInactiveTotalTime()
                            + " costTime="
                            + costTime
                            + " traceArgs="
                            + args);
                    // Only the inactive total is cleared; the start time is kept until the next
                    // onLoadFloorDataStart.
                    mFloorPageInactiveTimeHandler.reset();
                }

                @Override
                public void onLoadFloorDataStart() {
                    onLoadFloorDataStartTime = SystemClock.elapsedRealtime();
                    // Discards inactivity collected before this load so that it is not subtracted
                    // from the new measurement.
                    mFloorPageInactiveTimeHandler.reset();
                }

                @Override
                public void onPageActive() {
                    mFloorPageInactiveTimeHandler.onPageActive();
                    LogUtil.d(TAG, "onLoadFloorDataActive onLoadFloorDataInactiveTotalTime="
                            + mFloorPageInactiveTimeHandler.getInactiveTotalTime()
                            + " traceArgs=" + traceArgs);
                }

                @Override
                public void onPageInactive() {
                    mFloorPageInactiveTimeHandler.onPageInactive();
                    LogUtil.d(TAG, "onLoadFloorDataActive onLoadFloorDataInactiveTotalTime="
                            + mFloorPageInactiveTimeHandler.getInactiveTotalTime()
                            + " traceArgs=" + traceArgs);
                }
            };
            floorInfoMap.put(floorName, metaPageFloorLifecycleListener);
        }
        return metaPageFloorLifecycleListener;
    }

    @Override
    public void onGetPageInfoEnd(boolean isSuccess, boolean isHitCache, String errorCode) {
        if (pageInfoStartTime <= 0) {
            return;
        }
        pageInfoIsHitCache = isHitCache;
        //add to tracker
        HashMap<String, String> args = new HashMap<>(traceArgs);
        args.put("apiName", pageInfoApiName);
        args.put("cache", isHitCache ? "hit" : "miss");
        // The subtracted inactive total is whatever the page-level handler has collected since it
        // was last reset by onStart or onPageRender.
        long costTime = SystemClock.elapsedRealtime() - pageInfoStartTime - mPageInactiveTimeHandler.getInactiveTotalTime();
        args.put("time", String.valueOf(costTime));
        args.put("result", String.valueOf(isSuccess));
        args.put("errorCode", String.valueOf(errorCode));
        BusinessTrackInterface.getInstance().onClickEvent(new UTPageTrackInfo("MetaPage"), "getPageInfo", null, args, false);
        LogUtil.d(TAG, "onGetPageInfoEnd pageInactiveTotalTime="
                + mPageInactiveTimeHandler.getInactiveTotalTime()
                + " costTime="
                + costTime + " traceArgs" + args);
    }

    @Override
    public void onGetPageInfoStart(String apiName) {
        pageInfoStartTime = SystemClock.elapsedRealtime();
        pageInfoApiName = apiName;
        LogUtil.d(TAG, "onGetPageInfoStart traceArgs=" + traceArgs);
    }

    @Override
    public void onPageActive() {
        mPageInactiveTimeHandler.onPageActive();
        LogUtil.d(TAG, "onPageActive pageInactiveTime=" + mPageInactiveTimeHandler.getInactiveTotalTime() +
                " traceArgs=" + traceArgs);
    }

    @Override
    public void onPageInactive() {
        hasInactive = true;
        mPageInactiveTimeHandler.onPageInactive();
        LogUtil.d(TAG, "onPageInactive traceArgs=" + traceArgs);
    }

    @Override
    public void onPageRender(boolean isSuccess, String errorCode) {
        if (startTime <= 0) {
            return;
        }
        //add to tracker
        HashMap<String, String> args = new HashMap<>(traceArgs);
        args.put("cache", pageInfoIsHitCache ? "hit" : "miss");
        // Measured from onStart, so it covers page info loading as well as rendering.
        long costTime = SystemClock.elapsedRealtime() - startTime - mPageInactiveTimeHandler.getInactiveTotalTime();
        args.put("time", String.valueOf(costTime));
        args.put("result", String.valueOf(isSuccess));
        args.put("errorCode", String.valueOf(errorCode));
        args.put("hasInactive", String.valueOf(hasInactive));
        BusinessTrackInterface.getInstance().onClickEvent(new UTPageTrackInfo("MetaPage"), "pageRender", null, args, false);
        LogUtil.d(TAG, "onPageRender pageInactiveTotalTime="
                + mPageInactiveTimeHandler.getInactiveTotalTime()
                + " costTime="
                + costTime
                + " traceArgs="
                + args);
        // Clears the inactive total so that the next measurement, which begins with onStart,
        // starts from zero.
        mPageInactiveTimeHandler.reset();
    }

    @Override
    public void onStart() {
        startTime = SystemClock.elapsedRealtime();
        mPageInactiveTimeHandler.reset();
        LogUtil.d(TAG, "onStart traceArgs=" + traceArgs);
    }
}
