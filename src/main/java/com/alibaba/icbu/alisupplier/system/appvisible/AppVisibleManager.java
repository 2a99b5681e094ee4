/*
 * Tracks whether any activity of the app is resumed and tells listeners when the whole app moves
 * to the foreground or the background. Lifecycle callbacks registered on the Application keep a
 * resumed-activity count and a weak reference to the top activity. Only the 0→1 and 1→0 changes
 * post a state to a StateHandler, with a one-second delay. The handler's background thread then
 * updates status, calls each listener and records a tracking event, so listeners run off the main
 * thread.
 */
package com.alibaba.icbu.alisupplier.system.appvisible;

import static android.os.Process.THREAD_PRIORITY_BACKGROUND;

import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Trace;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.track.CustomTrackUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * AppVisibleListener 管理器
 *
 * 除可见、不可见事件外,另外添加了可以获取当前可见Activity的功能
 */

public class AppVisibleManager {
    private static final String TAG = "AppVisibleManager";

    /**
     * Created eagerly at class load, so CoreApiImpl must already hold a context whose application
     * context is an Application, or the cast in the constructor fails.
     */
    private static final AppVisibleManager instance = new AppVisibleManager();

    /**
     * Values posted through stateHandler; status starts at 0, equal to S_V, so isForeground is
     * true before any transition and a first S_V delivery dispatches nothing.
     */
    private static final int S_V = 0;
    private static final int S_H = 1;

    private List<AppVisibleListener> visibleListeners = new CopyOnWriteArrayList<>();
    private WeakReference<Activity> topActivity;
    /**
     * Count of resumed activities; when switching from A to B, A is paused (1→0) before B is
     * resumed (0→1).
     */
    private int count;
    private volatile int status;
    private boolean debug = false;

    private StateHandler<Integer> stateHandler = new StateHandler<>(TAG, THREAD_PRIORITY_BACKGROUND, new StateHandler.ICallback<Integer>() {
        @Override
        public void onStateChanged(Integer s) {
            if (status == s) {
                return;
            }
            status = s;

            traceBegin("onStateChanged ");
            long bts = traceTimeBegin();
            switch (s) {
                case S_V:
                    dispatchOnForeground();
                    break;
                case S_H:
                    dispatchOnBackground();
                    break;
            }
            long cts = traceTimeEnd(bts);
            logD("onStateChanged -- time used " + cts);
            traceEnd();
        }

        @Override
        public void process(Integer integer) {}
    });

    public static AppVisibleManager getInstance() {
        return instance;
    }

    private AppVisibleManager() {
        Application application = (Application) CoreApiImpl.getInstance().getContext().getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityResumed(Activity activity) {
                traceBegin("onActivityResumed");
                long bts = traceTimeBegin();
                // A weak reference, so recording the top activity here does not keep it from being
                // collected.
                topActivity = new WeakReference<>(activity);
                int c = count;
                count ++;
                logD("onActivityResumed " + count);
                // Only the 0→1 step schedules S_V. Because setState discards a pending state, a
                // pause followed by a resume within one second replaces the queued S_H with S_V.
                // The status is then unchanged, so no listener fires.
                if (c == 0 && count == 1){
                    stateHandler.setState(S_V, 1000);
                }
                long cts = traceTimeEnd(bts);
                logD("onActivityResumed -- time used " + cts);
                traceEnd();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                traceBegin("onActivityPaused");
                long bts = traceTimeBegin();
                // Cleared only if the paused activity is the recorded one, so a late pause from an
                // older activity does not wipe a newer top.
                if (topActivity != null && topActivity.get() == activity) {
                    topActivity = null;
                }
                int c = count;
                count --;
                logD("onActivityPaused " + count);
                if (count == 0 && c == 1) {
                    stateHandler.setState(S_H, 1000);
                }
                else if (count < 0) {
                    // Unmatched pauses would drive the count negative; resetting to 0 keeps the
                    // next resume recognised as the 0→1 step.
                    count = 0;
                    logE("onActivityPaused -- WTF!");
                }
                long cts = traceTimeEnd(bts);
                logD("onActivityPaused -- time used " + cts);
                traceEnd();
            }

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }


    private void traceEnd() {
        if (debug) {
            Trace.endSection();
        }
    }

    private void traceBegin(String s) {
        if (debug) {
            Trace.beginSection(s);
        }
    }

    private void logE(String s) {
        if (debug) {
            LogUtil.e(TAG, s);
        }
    }

    private void logD(String s) {
        if (debug) {
            LogUtil.d(TAG, s);
        }
    }

    public static boolean isForeground() {
        return instance.status == S_V;
    }

    /**
     * Null and duplicates are ignored; the copy-on-write list lets listeners register or
     * unregister while a dispatch is iterating.
     */
    public void registerListener(AppVisibleListener visibleListener) {
        if (visibleListener != null && !visibleListeners.contains(visibleListener)) {
            visibleListeners.add(visibleListener);
        }
    }

    private void dispatchOnForeground() {
        LogUtil.d(TAG, "dispatchOnForeground: "+visibleListeners.size());
        if (visibleListeners.size() > 0) {
            // Called on the handler thread, so listeners that touch views must switch threads
            // themselves.
            for (AppVisibleListener appVisibleListener : visibleListeners) {
                if (appVisibleListener != null) {
                    appVisibleListener.onVisibleChanged(true);
                }
            }
        }
        TrackMap trackMap =  new TrackMap();
        trackMap.put("spm","a27e9.app.to_fg.1");
        CustomTrackUtils.onCustomTrack("app","to_fg",trackMap);
    }


    private void dispatchOnBackground() {
        LogUtil.d(TAG, "dispatchOnBackground: "+visibleListeners.size());
        if (visibleListeners.size() > 0) {
            for (AppVisibleListener appVisibleListener : visibleListeners) {
                if (appVisibleListener != null) {
                    appVisibleListener.onVisibleChanged(false);
                }
            }
        }
        TrackMap trackMap =  new TrackMap();
        trackMap.put("spm","a27e9.app.to_bg.1");
        CustomTrackUtils.onCustomTrack("app","to_bg",trackMap);
    }

    public void unregisterListener(AppVisibleListener visibleListener) {
        if (visibleListener != null){
            visibleListeners.remove(visibleListener);
        }
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }


    private long traceTimeBegin() {
        // Converts nanoTime to milliseconds, e.g. 5,000,000 ns gives 5 ms; returns 0 with debug
        // off, so durations are meaningful only in debug.
        return debug ? System.nanoTime() / 1000 / 1000 : 0;
    }

    private long traceTimeEnd (long bts) {
        return debug ? System.nanoTime() / 1000 / 1000 - bts : 0;
    }

    /**
     * Returns null between a pause and the next resume, or once the activity has been collected.
     */
    public Activity getTopVisibleActivity() {
        Reference<Activity> reference = this.topActivity;
        return reference != null ? reference.get() : null;
    }
}
