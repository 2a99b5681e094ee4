/*
 * Runs the shared builder's queued init actions and counts steps, so completion is detected when
 * the last action finishes, whether it ran inline or later on Async. init copies the builder's
 * task count into mTotalStep and hands each action to doAction. Every run increments mStep and
 * ends in checkInitEnd, which resets state, clears the builder and calls onFinish. Construction
 * reads a cached AB bucket, which alone decides isNewInitEnable.
 */
package com.alibaba.hermes.init.initializer;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.nirvana.core.async.Async;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.intl.dp.DataPhant;
import com.alibaba.android.intl.dp.listner.DPInitListener;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.init.action.IBaseInitAction;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class IMInitializer {

    public static class SingletonHolder {
        private static final IMInitializer INSTANCE = new IMInitializer();
    }

    private static final String sTag = "IMInitializer";
    private static final String KEY_IM_INIT_NEW_BUCKET = "im_init_new_bucket";
    private static final String AB_TEST_KEY = "im_init_new_";
    private String mAbBucket;
    private long mStartTime;

    private IMInitBuilderInterface mInitBuilder;

    /**
     * Starts at 0 and is incremented before each action runs; checkInitEnd compares it with
     * mTotalStep.
     */
    private final AtomicInteger mStep = new AtomicInteger(0);
    /**
     * The number of steps that must finish; it comes from the builder's task count and is lowered
     * when an action interrupts the chain.
     */
    private final AtomicInteger mTotalStep = new AtomicInteger(0);
    /**
     * Set when an action vetoes the chain; init's loop checks it before each item, so only items
     * not yet dispatched are stopped.
     */
    private final AtomicBoolean mShouldInterrupt = new AtomicBoolean(false);
    /**
     * Blocks a second init while one is running; cleared on completion or on an early failure.
     */
    private final AtomicBoolean isInitDoing = new AtomicBoolean(false);

    private ImInitCallback mInitCallback;

    /**
     * On completion, resets the step to 0 and clears the builder queue, so the builder must be
     * filled again before the next init().
     */
    private void checkInitEnd() {
        // Example: with four queued actions the total is 4, and only the run that takes mStep to 4
        // passes; earlier steps return without effect.
        if (mStep.get() == mTotalStep.get()) {
            isInitDoing.set(false);
            mStep.set(0);
            mInitBuilder.release();
            if (mInitCallback != null) {
                mInitCallback.onFinish();
            }
            track("end", "", null, mTotalStep.get());
        }
    }

    private void debugLog(String msg) {
        if (ImLog.debug()) {
            ImLog.d(sTag, msg + ", MainLooper=" + (Looper.myLooper() == Looper.getMainLooper()));
        }
    }

    /**
     * Async actions may finish after init returns, which is why completion is found by counting
     * steps rather than at the end of init's loop.
     */
    private void doAction(IBaseInitAction action, boolean isSync) {
        if (isSync) {
            doActionInit(action, true);
        } else {
            Async.on(() -> {
                doActionInit(action, false);
                return null;
            }).fireAsync();
        }
    }

    private void doActionInit(IBaseInitAction action, boolean isSync) {
        // Counted before the action runs, so a failing or vetoing action still counts as a
        // finished step.
        mStep.getAndIncrement();
        try {
            // An action can veto the rest of the chain: it is not run, and the total is cut to the
            // steps taken so far, including this one.
            if (!action.shouldInterruptActionChain()) {
                debugLog(action.getActionName() + " ----- init start , step=" + mStep.get() + " isSync:" + isSync);
                action.init();
            } else {
                mShouldInterrupt.set(true);
                track("interrupt", action.getActionName(), isSync, mStep.get());
                // Example: with five actions, a veto at step 2 sets the total to 2, so the
                // checkInitEnd in finally completes the chain at once.
                mTotalStep.set(mStep.get());
            }
        } catch (Exception e) {
            track("error=" + e.getMessage() + "--" + e.toString(), action.getActionName(), isSync, mStep.get());
            handleInitFail(action.getActionName() + "\n" + e.getMessage());
        } finally {
            checkInitEnd();
        }
    }

    private void handleInitFail(String msg) {
        if (mInitCallback != null) {
            mInitCallback.onFail();
        }
    }

    /**
     * mAbBucket takes the cached value first; a freshly fetched bucket is only written to the
     * cache, so it takes effect when a later instance reads it. If DataPhant has no config yet,
     * the fetch is retried when it reports initialization.
     */
    private void loadABConfig() {
        final Application appContext = SourcingBase.getInstance().getApplicationContext();
        if (appContext == null) {
            return;
        }

        String cache = AppCacheSharedPreferences.getCacheString(appContext, "imAb", KEY_IM_INIT_NEW_BUCKET);
        if (ImLog.debug()) {
            ImLog.e(sTag, "loadABConfig. cache=" + cache + "," + "MainLooper=" + (Looper.myLooper() == Looper.getMainLooper()));
        }

        this.mAbBucket = cache;
        String config = tryToGetAbConfig();
        if (TextUtils.isEmpty(config)) {
            // Retry once the AB data is ready
            DataPhant.get().registerInitListener(new DPInitListener() {
                @Override
                public void onInitialized() {
                    String config = tryToGetAbConfig();
                    saveAbConfigToLocal(appContext, config, true);
                }

                @Override
                public void onLocalInitialized() {
                }
            });
        } else {
            saveAbConfigToLocal(appContext, config, false);
        }
    }

    private void saveAbConfigToLocal(Application application, String config, boolean fromDpInit) {
        if (ImLog.debug()) {
            ImLog.e(sTag, "saveAbConfigToLocal. bucket=" + config + "," + "fromDpInit = " + fromDpInit + "," + "MainLooper=" + (Looper.myLooper() == Looper.getMainLooper()));
        }
        // An empty config leaves the previously cached bucket in place.
        if (TextUtils.isEmpty(config)) {
            return;
        }

        AppCacheSharedPreferences.putCacheString(application, "imAb", KEY_IM_INIT_NEW_BUCKET, config);
        ImUtils.monitorUT("IMInitGetDpV257", new TrackMap("abBucket", config).addMap("fromDpInit", fromDpInit));
    }

    /**
     * A status of the form name=message is split at '=': the first part becomes the event suffix
     * and the second is sent as msg, so "fail=initQueue is null" sends IMInitializer_fail. Text
     * after a second '=' is dropped.
     */
    private void track(String status, String actionName, Boolean isSync, int stepStatus) {
        TrackMap trackMap = new TrackMap();
        if (status != null) {
            String[] laststatus = status.split("=");
            if (laststatus.length > 1) {
                status = laststatus[0];
                trackMap.addMap("msg", laststatus[1]);
            }
        }
        trackMap.addMap("action", actionName);
        trackMap.addMap("startTime", mStartTime);
        trackMap.addMap("endTime", SystemClock.elapsedRealtime());
        trackMap.addMap("initStep", stepStatus);
        // Chain-level events pass a null isSync, which is sent as an empty string.
        trackMap.addMap("sync", isSync == null ? "" : isSync.toString());
        MonitorTrackInterface.getInstance().sendCustomEvent("IMInitializer_" + status, trackMap);
        debugLog(actionName + " ----- init " + status + " , step=" + stepStatus + ", isSync:" + isSync);
    }

    /**
     * App type 1 appends slr and type 0 appends byr; any other type leaves the key empty. Then _v2
     * is added, so type 0 looks up im_init_new_byr_v2.
     */
    private String tryToGetAbConfig() {
        final String value;
        if (1 == SourcingBase.getInstance().getRuntimeContext().getAppType()) {
            value = AB_TEST_KEY + "slr";
        } else if (0 == SourcingBase.getInstance().getRuntimeContext().getAppType()) {
            value = AB_TEST_KEY + "byr";
        } else {
            value = "";
        }
        return ABTestInterface.getDp().getBucket(value + "_v2");
    }

    private IMInitializer() {
        loadABConfig();
    }

    public static IMInitializer getInstance() {
        return IMInitializer.SingletonHolder.INSTANCE;
    }

    public void init() {
        // A call made while a chain is running is dropped, not queued.
        if (isInitDoing.get()) {
            debugLog("Another init chain is running, please wait.");
            return;
        }
        isInitDoing.set(true);
        mStartTime = SystemClock.elapsedRealtime();
        debugLog("init start.");

        mInitBuilder = IMInitBuilderInterface.getBuilder();
        if (mInitBuilder != null) {
            mTotalStep.set(mInitBuilder.getTaskCount());
            mShouldInterrupt.set(false);

            ConcurrentLinkedQueue<ActionQueueItem> actionQueue = mInitBuilder.getActionQueue();
            // An empty queue fails at once and sends step -1 in the tracking event.
            if (actionQueue == null || actionQueue.isEmpty()) {
                handleInitFail("initQueue is null");
                isInitDoing.set(false);
                debugLog("init fail.");
                track("fail=initQueue is null", "", null, -1);
                return;
            }
            for (ActionQueueItem item : actionQueue) {
                // Stops dispatch after a veto; async actions already submitted still run.
                if (mShouldInterrupt.get()) {
                    break;
                }
                if (!item.hasAction()) {
                    continue;
                }
                doAction(item.getAction(), item.isSync());
            }
        } else {
            handleInitFail("initBuilder is null");
            isInitDoing.set(false);
            debugLog("init fail, mInitBuilder not init.");
            track("fail=initBuilder is null", "", null, -1);
        }

    }

    public synchronized boolean isNewInitEnable() {
        boolean enable = false;
        debugLog("mAbBucket = " + mAbBucket);
        // Only the buckets init and all enable it; null or any other value gives false.
        if ("init".equals(mAbBucket) || "all".equals(mAbBucket)) {
            enable = true;
        } else {
            enable = false;
        }

        return enable;
    }

    public String getAbBucket() {
        return mAbBucket;
    }

    /**
     * Only one callback is kept, and a new registration replaces the old one.
     */
    public void registerInitCallback(ImInitCallback callback) {
        mInitCallback = callback;
    }

    public interface ImInitCallback {
        void onFinish();

        void onFail();
    }
}
