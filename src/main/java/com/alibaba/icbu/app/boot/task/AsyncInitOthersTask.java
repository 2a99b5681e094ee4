/*
 * Runs once at launch to detect an app version change and to start a per-minute liveness check.
 * When the version name differs from the stored "current_version", it resets the remote config
 * version, sets three flags, stores the new version and appends the old one to a comma-separated
 * "previous_version" history. It then registers a TIME_TICK receiver that keeps a per-account
 * last-seen timestamp.
 */
package com.alibaba.icbu.app.boot.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.memory.MemoryTrimManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.statistic.TBS;

/**
 * 其他的初始化业务，比如版本变更处理、注册接收系统时间变化等操作
 */
public class AsyncInitOthersTask extends QnLauncherAsyncTask {

    public AsyncInitOthersTask() {
        super("InitOthersTask", 1);
    }

    @Override
    public void run() {
        try {
            String currentVersion = AppContext.getInstance().getAppVersionName();
            String file = PriviVel.global().getString("current_version", null);
            // A first install has no stored version, and null differs from the current name, so
            // the change branch runs then too.
            if (!StringUtils.equals(currentVersion, file)) {
                LogUtil.d(mName, "版本变更..." + file + " -> " + currentVersion);
                NetProvider.resetRemoteConfigVersion();
                PriviVel.global().putBoolean("force_refresh_config", true);
                PriviVel.global().putBoolean("need_show_tips", true);
                PriviVel.global().putBoolean("force_load_plugins", true);
                PriviVel.global().putString("current_version", currentVersion);
                // Only a non-blank old version is recorded: history "3.0" plus old version "3.1"
                // becomes "3.0,3.1", and with no history the result is just "3.1".
                if (StringUtils.isNotBlank(file)) {
                    String previousVersion = PriviVel.global().getString("previous_version", null);
                    if (previousVersion != null) {
                        previousVersion = previousVersion + "," + file;
                    } else {
                        previousVersion = file;
                    }
                    PriviVel.global().putString("previous_version", previousVersion);
                }
            }
        } catch (Exception e) {
            // A failure in the version check is logged and does not stop the registration below.
            LogUtil.e(mName, e.getMessage());
        }
        // TIME_TICK is delivered once a minute and only to receivers registered at runtime.
        AppContext.getInstance().getContext().registerReceiver(new TimeTickBroadcastReceiver(), new IntentFilter("android.intent.action.TIME_TICK"));
        MemoryTrimManager.getInstance().setDebug(ConfigManager.isDebug(AppContext.getInstance().getContext()));
    }

    /**
     * 每分钟收到TIME_TICK广播时记录存活时间，
     * 若距上次记录超过180秒则上报app恢复事件
     */
    public class TimeTickBroadcastReceiver extends BroadcastReceiver {
        private TimeTickBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!StringUtils.equals(intent.getAction(), Intent.ACTION_TIME_TICK)) {
                return;
            }
            // The preference read and write run on a ThreadManager worker, off the thread that
            // calls onReceive.
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The timestamp is stored per foreground account and defaults to 0 when
                        // none was stored.
                        long lastCheckAliveTime = PriviVel.account(String.valueOf(AccountManager.getInstance().getForeAccountUserId()))
                                .getLong("last_check_alive_time", 0L);
                        long currentTimeMillis = System.currentTimeMillis();
                        long duration = (currentTimeMillis - lastCheckAliveTime) / 1000;
                        // A stored 0 means there was no earlier tick, so nothing is reported. For
                        // last = 1,000,000 ms and now = 1,240,000 ms, duration is 240 s, which is
                        // above 180, so the event is committed.
                        if (lastCheckAliveTime > 0 && duration > 180) {
                            TBS.Ext.commitEvent("app_recovery", 19999, Long.valueOf(currentTimeMillis),
                                    Long.valueOf(lastCheckAliveTime), Long.valueOf(duration));
                        }
                        // This write happens on every tick, whether or not an event was reported.
                        PriviVel.account(String.valueOf(AccountManager.getInstance().getForeAccountUserId()))
                                .putLong("last_check_alive_time", currentTimeMillis);
                    } catch (Exception ex) {
                        LogUtil.e(mName, "TimeTickBroadcastReceiver encountered exception:", ex);
                    }
                }
            }, "timeTick", "receiver", false);
        }
    }

}
