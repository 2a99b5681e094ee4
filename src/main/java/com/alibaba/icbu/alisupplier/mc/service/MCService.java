/*
 * Runs the message-center background service, whose binder is the scheduler's remote API
 * dispatcher, together with a helper KernelService used to raise process priority. The static
 * start and stop methods launch and end the services through the app context from CoreApiImpl. On
 * SDK levels above 24, MCService enters the foreground itself using the notification passed to
 * start. On lower levels it starts KernelService, which puts both services in the foreground under
 * one notification id and then drops MCService's foreground state. Both classes share the static
 * sMCService instance.
 */
package com.alibaba.icbu.alisupplier.mc.service;

import android.alibaba.support.util.AppVersionUtil;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.mc.MCServerScheduler;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.statistic.TBS;

/**
 *
 * 后台服务，负责跟消息中心Service保持链接，在SDK版本大于24时会以前台服务的方式运行
 *
 */
public class MCService extends Service {

    static final String sTAG = "MCService";
    public static final String KEY_NOTIFICATION = "k_notification";
    public static final int NOTIFY_ID = 9521;
    /**
     * Set in onCreate, and cleared in onDestroy only while it still refers to the instance being
     * destroyed.
     */
    static MCService sMCService;

    /**
     * Keeps onStartCommand from calling startForeground again on later start requests; it is reset
     * in onDestroy.
     */
    public static boolean isForeService = false;
    public static Intent start(android.app.Notification notification) {
        Intent intent = new Intent(CoreApiImpl.getInstance().getContext(), MCService.class);
        intent.putExtra(KEY_NOTIFICATION, notification);
        CoreApiImpl.getInstance().getContext().startService(intent);
        return intent;
    }

    public static void startKernel() {
        try {
            Intent intent = new Intent(CoreApiImpl.getInstance().getContext(), KernelService.class);
            CoreApiImpl.getInstance().getContext().startService(intent);
        } catch (Exception e) {
            LogUtil.e(sTAG, "", e);
        }
    }

    /**
     * Also stops KernelService, which otherwise keeps running as a sticky service.
     */
    public static void stop() {
        try {
            Intent intent = new Intent(CoreApiImpl.getInstance().getContext(), MCService.class);
            CoreApiImpl.getInstance().getContext().stopService(intent);
            stopKernel();
        } catch (Exception e) {
            LogUtil.e(sTAG, "", e);
        }
    }

    public static void stopKernel() {
        try {
            Intent intent = new Intent(CoreApiImpl.getInstance().getContext(), KernelService.class);
            CoreApiImpl.getInstance().getContext().stopService(intent);
        } catch (Exception e) {
            LogUtil.e(sTAG, "", e);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return MCServerScheduler.getInstance().getMCRemoteApiDispatcher();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sMCService = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT > 24) {//SDK版本大于24时，使用前台服务提升进程的优先级
            // A null intent carries no notification, and once the service is in the foreground the
            // call is not repeated.
            if (intent != null && !isForeService) {
                //运行版本与targetSdk均达到U及以上时，不调用startForeground
                if (!AppVersionUtil.isAtLeastU() || !AppVersionUtil.isTargetSdkAtLeastU()) {
                    try {
                        android.app.Notification notification = (android.app.Notification) intent.getParcelableExtra(KEY_NOTIFICATION);
                        LogUtil.d(sTAG, "startForeground on 7.1: " + notification);
                        if (notification != null) {
                            startForeground(NOTIFY_ID, notification);
                            isForeService = true;
                        }
                    } catch (Exception e) {
                    }
                }

            }
        } else {
            // At level 24 and below, the foreground step is handed to KernelService, whose start
            // relies on sMCService, which onCreate has already set.
            startKernel();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Works through the static instance, so it needs a live MCService, that is, a call made
     * between onCreate and onDestroy.
     */
    public static void stopForeground() {
        sMCService.stopForeground(true);
    }

    @Override
    public void onDestroy() {
        if (sMCService == this) {
            sMCService = null;
        }
        isForeService = false;
        super.onDestroy();
    }

    //内核服务，与MCService使用同一通知ID进入前台后，再撤下MCService的前台通知
    public static class KernelService extends Service {
        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onDestroy() {
            // Removes the notification this service put up in onStartCommand.
            stopForeground(true);
            super.onDestroy();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            super.onStartCommand(intent, flags, startId);
            try {
                if (!AppVersionUtil.isAtLeastU() || !AppVersionUtil.isTargetSdkAtLeastU()) {
                    // Without a live MCService nothing is done and no event is committed.
                    if (sMCService != null) {
                        //启动前台服务
                        sMCService.startForeground(NOTIFY_ID, new Notification());
                        startForeground(NOTIFY_ID, new Notification());

                        //关闭前台服务
                        sMCService.stopForeground(true);
                        TBS.Ext.commitEvent("foreground_service", 19999, "Start success");
                    }
                }
            } catch (Exception e) {
                TBS.Ext.commitEvent("foreground_service", 19999, "Start failed");
                LogUtil.e(sTAG, " **** Can not start daldafen foreground service !! ****", e);
            }
            // START_STICKY asks the system to recreate this service after it is killed.
            return START_STICKY;
        }
    }
}
