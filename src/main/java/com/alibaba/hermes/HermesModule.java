/*
 * Application-level module for IM. When the application is created, it sets debug logging, can
 * switch the MTOP app key from a debug preference, and registers login, message-box and unread
 * listeners. It holds the handlers that other code injects through its setters. It also holds a
 * gate that queues Runnables until updateInitStatus marks initialization as done, then runs them
 * in the order they were added. The single instance is created when the class loads.
 */
package com.alibaba.hermes;

import android.alibaba.member.base.MemberInterface;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.sourcingbase.BaseModule;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.injection.HermesInitializeListener;
import com.alibaba.hermes.injection.ImSettingsConfigHook;
import com.alibaba.hermes.injection.WidgetSettingsHandler;
import com.alibaba.hermes.products.ArriveMarketingGuideManager;
import com.alibaba.im.common.IMUnreadRecorder;
import com.alibaba.intl.android.msgbox.base.MsgBoxInterface;
import com.alibaba.intl.android.routes.AliSourcingHermesStartupTask;
import com.alibaba.openatm.util.ImLog;

import java.util.ArrayList;
import java.util.List;

public class HermesModule extends BaseModule {
    private static HermesModule sInstance = new HermesModule();
    /**
     * Each injected handler stays null until its setter runs, which is why HermesManager
     * null-checks them.
     */
    private HermesInitializeListener mHermesInitializeListener;
    private ImSettingsConfigHook mImSettingsConfigHook;
    private WidgetSettingsHandler mWidgetSettingsHandler;
    private boolean mInitFinished = false;
    private List<Runnable> mDelayTask = new ArrayList<>();

    private HermesModule() {
    }

    public static int getMtopEnvValueFromPref(boolean httpsHook) {
        // Returns 0 unless httpsHook is set. Otherwise it reads KEY_MTOP_ENV as a string from the
        // private mock_shared_pref file and parses it: "2" gives 2, a missing key gives 0, and
        // text that cannot be parsed falls back to 0 through the catch.
        int env = 0;
        if (!httpsHook) {
            return env;
        }
        SharedPreferences sharedPreferences = SourcingBase.getInstance()
                .getApplicationContext().getSharedPreferences(
                        "mock_shared_pref", Context.MODE_PRIVATE);
        try {
            env = Integer.parseInt(sharedPreferences.getString(
                    "KEY_MTOP_ENV", "0"));
        } catch (Throwable t) {

        }
        return env;
    }

    /**
     * Before updateInitStatus runs, the task is only stored. It runs later, on the thread that
     * calls updateInitStatus.
     */
    public void nowOrDelayExecute(Runnable task) {
        if (mInitFinished) {
            task.run();
        } else {
            mDelayTask.add(task);
        }
    }

    @Override
    public void onApplicationCreate(Application application, RuntimeContext context) {
        try {
            // Logging is in debug mode for debug builds or when the HTTPS hook is active. Any
            // failure is ignored so the rest of startup still runs.
            ImLog.setDebug(context.isDebug() || context.isHttpsHook());
        } catch (Throwable throwable) {

        }

        int mtopEnvValue = getMtopEnvValueFromPref(context.isHttpsHook());
        // Only environment value 2 changes the app key; any other value keeps the default.
        if (mtopEnvValue == 2) {
            context.setMtopAppkey("608422");
        }
        MemberInterface.getInstance().registerAuthLifecycleListener(new HermesAuthLifeCycle());
        MsgBoxInterface.getInstance().addMsgBoxChangedListener(new HermesMsgBoxChangedListener());
        new AliSourcingHermesStartupTask();
        ArriveMarketingGuideManager.registerStoreArriveMarketingServer();
        new IMUnreadRecorder().setup();
    }

    public void updateInitStatus() {
        // The flag is set before the queue is drained. So a queued task that calls
        // nowOrDelayExecute runs the new task at once, instead of appending to the list being
        // iterated, which would throw ConcurrentModificationException. A second call finds the
        // list empty and returns.
        mInitFinished = true;
        if (mDelayTask.size() == 0) {
            return;
        }
        for (Runnable task : mDelayTask) {
            task.run();
        }
        mDelayTask.clear();
    }

    public static HermesModule getInstance() {
        return sInstance;
    }

    public HermesInitializeListener getHermesInitializeListener() {
        return mHermesInitializeListener;
    }

    public ImSettingsConfigHook getImSettingsConfigHook() {
        return mImSettingsConfigHook;
    }

    public WidgetSettingsHandler getWidgetSettingsHandler() {
        return mWidgetSettingsHandler;
    }

    public void setHermesInitializeListener(
            HermesInitializeListener hermesInitializeListener) {
        this.mHermesInitializeListener = hermesInitializeListener;
    }

    public void setImSettingsConfigHook(
            ImSettingsConfigHook imSettingsConfigHook) {
        this.mImSettingsConfigHook = imSettingsConfigHook;
    }

    public void setWidgetSettingsHandler(
            WidgetSettingsHandler widgetSettingsHandler) {
        this.mWidgetSettingsHandler = widgetSettingsHandler;
    }
}
