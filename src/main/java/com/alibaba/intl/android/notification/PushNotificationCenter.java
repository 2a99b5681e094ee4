/*
 * Posts notification status reports through NotificationApiManager at app start and on background
 * and foreground changes. init runs once per process: it reads a persisted first-launch flag,
 * posts a second-launch report when that flag is already false, writes false, and then installs
 * the lifecycle listener through register. Each report is wrapped in an MTopRequestTask and posted
 * to MTopRequestTaskManager.
 */
package com.alibaba.intl.android.notification;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.startreqmanage.MTopRequestTask;
import android.alibaba.support.startreqmanage.MTopRequestTaskManager;
import android.app.Application;

import anet.channel.util.AppLifecycle;

import com.alibaba.intl.android.notification.network.NotificationApiManager;

/**
 * 通知栏入口点
 */
public class PushNotificationCenter {

    /**
     * Nothing here resets this flag, so any init call after the first returns at once.
     */
    private static boolean isInitialized = false;
    public static final String KEY_NOTIFICATION_FIRST_LAUNCH = "notification_first_launch";
    public static boolean isFirstLaunch = false;

    /**
     * Set by the first background callback; until then, foreground callbacks post nothing, so the
     * launch into the foreground is not reported as a return.
     */
    private static boolean onceBackground = false;


    public static void init(final Application application) {

        if (isInitialized) {
            return;
        }

        // Defaults to true when no value is stored, so a fresh install counts as the first launch.
        isFirstLaunch = AppCacheSharedPreferences.getCacheBoolean(application, KEY_NOTIFICATION_FIRST_LAUNCH, true);
        //判断当前是否为第一次启动
        if (!isFirstLaunch) {
            //非第一次启动，接口上报二次启动通知栏开关状态数据
            MTopRequestTask tak = new MTopRequestTask("request_notification_status", new Runnable() {
                @Override
                public void run() {
                    NotificationApiManager.getInstance().reportNotificationStatus("report_notification_second_launch");
                }
            });
            MTopRequestTaskManager.getInstance().post(tak, true);
        }
        // Written right after the read, which makes every later process start report as a second
        // launch.
        AppCacheSharedPreferences.putCacheBoolean(application, KEY_NOTIFICATION_FIRST_LAUNCH, false);

        register();

        isInitialized = true;
    }

    public static void register() {

        // The listener posts a report on every background callback, and posts a foreground report
        // only after at least one background callback.
        AppLifecycle.g(new AppLifecycle.AppLifecycleListener() {
            @Override
            public void background() {
                onceBackground = true;
                //进入后台时，接口上报通知栏开关状态数据
                MTopRequestTask tak = new MTopRequestTask("request_notification_status", new Runnable() {
                    @Override
                    public void run() {
                        NotificationApiManager.getInstance().reportNotificationStatus("report_notification_background");
                    }
                });
                MTopRequestTaskManager.getInstance().post(tak, true);
            }

            @Override
            public void forground() {
                if (onceBackground) {
                    //应用从后台到前台时，接口上报通知栏开关状态数据
                    MTopRequestTask tak = new MTopRequestTask("request_notification_status", new Runnable() {
                        @Override
                        public void run() {
                            NotificationApiManager.getInstance().reportNotificationStatus("report_notification_foreground");
                        }
                    });
                    MTopRequestTaskManager.getInstance().post(tak, true);
                }
            }
        });
    }
}
