/*
 * One shared instance keyed by page name or URL. onCorePageStart records an elapsedRealtime start
 * and drops old stages; each stage call stores the milliseconds since that start in a per-page
 * TrackMap; onCorePageFinished records "finished", removes both entries, logs them and, when app
 * monitor is on, sends them as the Page_Performance custom event. Stages that come before a start
 * or after the finish are ignored. The maps and the flag are guarded by the instance lock, while
 * logging and reporting run outside it.
 */
package android.alibaba.support.analytics;

import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面性能统计：按页面名记录各阶段（开始、读缓存、异步数据、渲染、就绪、结束）距页面开始的耗时，
 * 页面结束时写日志；打开 app monitor 后同时作为自定义埋点上报。
 */
public final class PerformanceTracker {

    private static final String TAG = "PerformanceTracker";
    private static final PerformanceTracker INSTANCE = new PerformanceTracker();

    private final Map<String, Long> mStartTimes = new HashMap<>();
    private final Map<String, TrackMap> mStages = new HashMap<>();
    private boolean mEnableAppMonitor;

    private PerformanceTracker() {
    }

    public static PerformanceTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void setEnableAppMonitor(boolean enable) {
        mEnableAppMonitor = enable;
    }

    private synchronized void stage(String pageName, String stage) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        Long start = mStartTimes.get(pageName);
        // No start means the page was never started or has already finished, so the stage is
        // dropped rather than timed from an unknown origin.
        if (start == null) {
            return;
        }
        TrackMap stages = mStages.get(pageName);
        if (stages == null) {
            stages = new TrackMap();
            mStages.put(pageName, stages);
        }
        // A repeated stage overwrites its earlier time. Example: a start at 1000 and ready at 1450
        // store ready="450".
        stages.put(stage, String.valueOf(SystemClock.elapsedRealtime() - start));
    }

    /**
     * 页面开始加载，之后各阶段的耗时都从这里算起
     */
    public synchronized void onCorePageStart(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        mStartTimes.put(pageName, SystemClock.elapsedRealtime());
        // Restarting a page discards the stages of its previous run, so they don't mix with the
        // new timings.
        mStages.remove(pageName);
    }

    public void onCorePageReadCacheStart(String pageName) {
        stage(pageName, "readCacheStart");
    }

    public void onCorePageReadCacheFinished(String pageName) {
        stage(pageName, "readCacheFinished");
    }

    public void onCorePageAsyncDataStart(String pageName) {
        stage(pageName, "asyncDataStart");
    }

    public void onCorePageAsyncDataFinished(String pageName) {
        stage(pageName, "asyncDataFinished");
    }

    public void onCorePageRenderStart(String pageName) {
        stage(pageName, "renderStart");
    }

    public void onCorePageRenderFinished(String pageName) {
        stage(pageName, "renderFinished");
    }

    public void onCorePageReady(String pageName) {
        stage(pageName, "ready");
    }

    /**
     * 页面加载结束：输出并上报各阶段耗时，然后清除该页面的记录
     */
    public void onCorePageFinished(String pageName) {
        stage(pageName, "finished");
        TrackMap stages;
        boolean report;
        // The removals and the flag read happen under one lock; the removed map then belongs to
        // this call alone, so adding pageName to it touches no shared state.
        synchronized (this) {
            stages = mStages.remove(pageName);
            mStartTimes.remove(pageName);
            report = mEnableAppMonitor;
        }
        if (stages == null) {
            return;
        }
        LogUtil.d(TAG, pageName + " " + stages);
        if (report) {
            stages.put("pageName", pageName);
            BusinessTrackInterface.getInstance().onCustomEvent("Page_Performance", stages);
        }
    }

    /**
     * 网页等按地址统计的页面开始加载
     */
    public void onPageLoadStart(String url) {
        onCorePageStart(url);
    }

    public void onPageLoadFinished(String url) {
        onCorePageFinished(url);
    }

    /**
     * 上传长度为 0 的文件时上报，便于排查
     */
    public void trackUploadFileLength0(long length, boolean exists) {
        // Only zero or negative lengths are reported.
        if (length > 0) {
            return;
        }
        LogUtil.w(TAG, "upload file length " + length + " exists " + exists);
        BusinessTrackInterface.getInstance().onCustomEvent("Upload_File_Length0",
                new TrackMap("length", String.valueOf(length)).addMap("exists", exists));
    }
}
