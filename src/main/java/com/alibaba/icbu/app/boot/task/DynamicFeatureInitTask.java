/*
 * Starts installing the modules in DYNAMIC_MODULES after startup and, on some Android versions,
 * adds the WebView provider's asset path to the application. For an AAB build, it posts two
 * delayed main-thread jobs that report each module's install state at 5 seconds and at 3 minutes.
 * It also registers an activity callback whose preLoadRunnable starts the install once, 3 seconds
 * after an activity is created. Other builds only start the install after 10 seconds. The static
 * mHandler, mLifecycleListener and mStarted are shared by run, the callback and preLoadRunnable.
 */
package com.alibaba.icbu.app.boot.task;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.dynamicfeature.DynamicFeatureManager;
import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.statistic.AppMonitorStatistic;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.cloudmeeting.dynamic.aliyun.AliyunDynamicManager;
import com.google.gson.internal.UnsafeAllocator;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DynamicFeatureInitTask extends QnLauncherAsyncTask {
    private static final String TAG = "DynamicFeatureInitTask";
    /**
     * Time-point labels passed to sendTrack: this one tags the report at 3 minutes, and
     * TIME_POINT_STARTUP tags the one at 5 seconds.
     */
    private static final String THREE_MINS_STARTUP = "three_mins_later";
    private static final String[] DYNAMIC_MODULES = {
        "AliyunLiveModule",
    };
    /**
     * Built lazily on the main looper by postDelayed and reused for every later post.
     */
    private static Handler mHandler;
    /**
     * Assigned by preStartNotNeedChromeEngine and unregistered by preLoadRunnable once the install
     * has been queued.
     */
    private static Application.ActivityLifecycleCallbacks mLifecycleListener = null;
    /**
     * Read by both the activity callback and preLoadRunnable on the main thread. Only the first
     * runnable to run sets it and starts the install, even if several activities scheduled one.
     */
    private static boolean mStarted = false;
    private static final String TIME_POINT_STARTUP = "startup";

    public DynamicFeatureInitTask() {
        super("DynamicFeatureInitTask", 1);
    }

    /**
     * Gets the WebView provider by reflection and returns false, after logging, when that lookup
     * throws or yields null. Otherwise it creates a WebViewDelegate without running a constructor
     * and calls addWebViewAssetPath with the application. A failure in this second part is thrown
     * to the caller instead of returning false.
     */
    private static boolean fixWebComponentsResError(Application application) throws Exception {
        LogUtil.e(TAG, "create webViewChromiumFactoryProviderInstance");
        Object webViewChromiumFactoryProviderInstance = null;
        try {
            Method method = Class.forName("android.webkit.WebViewFactory").getDeclaredMethod("getProvider");
            method.setAccessible(true);
            webViewChromiumFactoryProviderInstance = method.invoke(null);
        } catch (Throwable error) {
            LogUtil.e(TAG, error.toString());
        }
        if (webViewChromiumFactoryProviderInstance == null) {
            return false;
        }

        LogUtil.d(TAG, "create new mWebViewDelegate Instance for addWebViewAssetPath");
        Class webViewDelegateclazz = Class.forName("android.webkit.WebViewDelegate");
        Object mWebViewDelegate = UnsafeAllocator.INSTANCE.newInstance(webViewDelegateclazz);
        LogUtil.d(TAG, "call addWebViewAssetPath");
        Method addWebViewAssetPathMethod = webViewDelegateclazz.getMethod("addWebViewAssetPath", Context.class);
        addWebViewAssetPathMethod.invoke(mWebViewDelegate, application);
        return true;
    }

    /**
     * Runs the fix only for AAB builds on API levels 30 through 34 inclusive: API 29 or 35 returns
     * at once. The result is only logged, and any Throwable is caught so run carries on.
     */
    private void handleShareLibraries() {
        try {
            if (!SourcingBase.getInstance().getRuntimeContext().isAAB()) {
                return;
            }
            if (Build.VERSION.SDK_INT > 34 || Build.VERSION.SDK_INT < 30) {
                return;
            }
            LogUtil.e(TAG, "fixWebComponentsResError start");
            boolean fixResult = this.fixWebComponentsResError(SourcingBase.getInstance().getApplicationContext());
            if (fixResult) {
                LogUtil.e(TAG, "fixWebComponentsResError success");
            } else {
                LogUtil.e(TAG, "fixWebComponentsResError failed");
            }
        } catch (Throwable throwable) {
            LogUtil.e(TAG, "fixWebComponentsResError failed");
        }
    }

    /**
     * True only when AccountManager exists, has a current account, and that account reports
     * isNewUser.
     */
    private boolean isNewInstallStartup() {
        AccountManager accountManager = AccountManager.getInstance();
        if (accountManager == null) {
            return false;
        }
        Account account = accountManager.getCurrentAccount();
        if (account != null && account.isNewUser()) {
            return true;
        }
        return false;
    }

    /**
     * Moves the post onto the main thread, whatever thread run is called from.
     */
    private static void postDelayed(Runnable r, long delay) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.postDelayed(r, delay);
    }

    /**
     * Only onActivityCreated acts. While mStarted is false, each new activity posts a fresh
     * preLoadRunnable on its content view 3 seconds later.
     */
    private void preStartNotNeedChromeEngine() {
        mLifecycleListener = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                if (mStarted) {
                    return;
                }
                FrameLayout rootView = (FrameLayout)activity.findViewById(android.R.id.content);
                // An activity without a content view schedules nothing, leaving the start to a
                // later activity.
                if (rootView != null) {
                    rootView.postDelayed(new preLoadRunnable(), 3000);
                }
            }

            @Override
            public void onActivityPreDestroyed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        };
        SourcingBase.getInstance().getApplicationContext().registerActivityLifecycleCallbacks(mLifecycleListener);
    }

    /**
     * Sends one stat per call, with the module name and time point as upload arguments and the
     * install, login and new-user states as "1"/"0" tags. For example, an installed module seen by
     * a logged-out new user gives isInstall 1, isLogin 0 and isNewStartup 1. Any Exception is
     * logged and dropped.
     */
    private void sendTrack(String moduleName, boolean isInstall, String timePoint) {
        try {
            Map<String, String> uploadArgs = new HashMap<>();
            Map<String, String> tags = new HashMap<>();
            uploadArgs.put("moduleName", moduleName);
            uploadArgs.put("timePoint", timePoint);

            tags.put("isInstall", isInstall ? "1" : "0");
            tags.put("isLogin", MemberInterface.getInstance().hasAccountLogin() ? "1" : "0");
            tags.put("isNewStartup", isNewInstallStartup() ? "1" : "0");

            AppMonitorStatistic.commitStat("DynamicFeatureManager", "DynamicFeatureModule", uploadArgs, tags);
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * Starts the Aliyun install, then clears DynamicFeatureManager's block-installing flag.
     */
    private static void startDynamicFeatureTask() {
        AliyunDynamicManager.getManager().asyncInitInstall();
        DynamicFeatureManager.getInstance().setBlockInstalling(false);
    }

    @Override
    public void run() {
        if (SourcingBase.getInstance().getRuntimeContext().isAAB()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The main-thread post only hops onto the default queue, where the install
                    // checks and stats run.
                    Async.on(() -> {
                        for (String moduleName : DYNAMIC_MODULES) {
                            boolean isInstall = DynamicFeatureManager.getInstance().isDynamicFeatureInstalled(moduleName);
                            sendTrack(moduleName, isInstall, TIME_POINT_STARTUP);
                        }
                        return null;
                    }).fire(Queues.obtainDefaultQueue());
                }
            }, 5 * 1000);

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    Async.on(() -> {
                        for (String moduleName : DYNAMIC_MODULES) {
                            boolean isInstall = DynamicFeatureManager.getInstance().isDynamicFeatureInstalled(moduleName);
                            sendTrack(moduleName, isInstall, THREE_MINS_STARTUP);
                        }
                        return null;
                    }).fire(Queues.obtainDefaultQueue());
                }
            }, 3 * 60 * 1000);
            // Unlike the other branch, no timer starts the install here; it waits for the callback
            // registered by this call.
            preStartNotNeedChromeEngine();
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    AliyunDynamicManager.getManager().asyncInitInstall();
                }
            }, 10000);
        }
        handleShareLibraries();
    }

    public static boolean isAllInstalled() {
        return DynamicFeatureManager.getInstance().isAllDynamicFeatureInstalled(DYNAMIC_MODULES);
    }

    /**
     * Created only from the activity callback, since its constructor is private, and run on the
     * main thread through View.postDelayed.
     */
    public static class preLoadRunnable implements Runnable {
        private preLoadRunnable() {

        }

        @Override
        public void run() {
            try {
                if (mStarted) {
                    return;
                }
                // Set before the work is queued, so a second runnable arriving meanwhile returns
                // at once.
                mStarted = true;
                Async.on(() -> {
                    startDynamicFeatureTask();
                    if (mLifecycleListener != null) {
                        SourcingBase.getInstance().getApplicationContext().unregisterActivityLifecycleCallbacks(mLifecycleListener);
                    }
                    return null;
                }).fire(Queues.obtainDefaultQueue());
            } catch (Throwable e) {
                // If queuing fails, mStarted stays true, so the install is not retried.
                Log.e(TAG, e.toString());
            }
        }
    }
}
