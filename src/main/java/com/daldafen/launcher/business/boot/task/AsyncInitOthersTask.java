/*
 * Runs two start-up jobs. It compares the app version with the one kept in global preferences and,
 * on a change, resets the remote config version, sets three one-shot flags, stores the new version
 * and appends the old one to a comma-separated history. It then registers a minute-tick receiver
 * that reports when the foreground account's last saved tick is over 180 seconds old, and sets
 * memory-trim debug mode from the build config.
 */
package com.daldafen.launcher.business.boot.task;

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
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.statistic.TBS;

/**
 * 初始化一些杂七杂八的东西
 */

public class AsyncInitOthersTask extends QnLauncherAsyncTask {
    static {
        ReportUtil.by(-750036609);
    }

    public AsyncInitOthersTask() {
        super("InitOthersTask", 1);
    }

    @Override
    public void run() {

        try {
            String version = AppContext.getInstance().getAppVersionName();
            String oldVersion = PriviVel.global().getString("current_version", null);

            // A first install has no stored version, so it counts as a change: the flags are set
            // but nothing is added to the history.
            if (!StringUtils.equals(version, oldVersion)) {
                LogUtil.d(mName, "版本变更..." + oldVersion + " -> " + version);

                NetProvider.resetRemoteConfigVersion();
                PriviVel.global().putBoolean("force_refresh_config", true);
                PriviVel.global().putBoolean("need_show_tips", true);
                PriviVel.global().putBoolean("force_load_plugins", true);
                PriviVel.global().putString("current_version", version);

                if (StringUtils.isNotBlank(oldVersion)) {
                    String preVersions = PriviVel.global().getString("previous_version", null);
                    // Versions are appended without de-duplication; history "1.0,1.1" with old
                    // version "1.2" becomes "1.0,1.1,1.2".
                    preVersions = preVersions != null ? preVersions + "," + oldVersion : oldVersion;
                    PriviVel.global().putString("previous_version", preVersions);
                }
            }
        } catch (Exception e) {
            // A failure here is only logged; the receiver is still registered below.
            LogUtil.e(mName, e.getMessage());
        }

        // ACTION_TIME_TICK reaches only receivers registered at run time, hence registration here
        // on the application context; each run of the task registers another receiver.
        AppContext.getInstance().getContext().registerReceiver(new AsyncInitOthersTask.TimeTickBroadcastReceiver(), new IntentFilter("android.intent.action.TIME_TICK"));
        MemoryTrimManager.getInstance().setDebug(ConfigManager.isDebug(AppContext.getInstance().getContext()));
    }

    private class TimeTickBroadcastReceiver extends BroadcastReceiver {
        static {
            ReportUtil.by(822987233);
        }

        private TimeTickBroadcastReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            if (StringUtils.equals(intent.getAction(), "android.intent.action.TIME_TICK")) {
                // The preference read and write run on ThreadManager instead of inside onReceive.
                ThreadManager.getInstance().submit(new Runnable() {
                    public void run() {
                        try {
                            // Kept per foreground account id; the default 0 marks the first tick
                            // for that account, which is never reported.
                            long lastTimeTick = PriviVel.account(String.valueOf(AccountManager.getInstance().getForeAccountUserId())).getLong("last_check_alive_time", 0L);
                            long currentTime = System.currentTimeMillis();

                            // Ticks come once a minute, so a gap over 180 s means several were
                            // missed: last 1,000,000 ms and now 1,200,000 ms give offset 200 and
                            // commit app_recovery with (now, last, 200).
                            long offset = (currentTime - lastTimeTick) / 1000L;
                            if (lastTimeTick > 0L && offset > 180L) {
                                TBS.Ext.commitEvent("app_recovery", 19999, new Object[]{currentTime, lastTimeTick, offset});
                            }

                            // Saved on every tick, reported or not, so each gap is measured from
                            // the previous tick.
                            PriviVel.account(String.valueOf(AccountManager.getInstance().getForeAccountUserId())).putLong("last_check_alive_time", currentTime);
                        } catch (Exception e) {
                            LogUtil.e(AsyncInitOthersTask.this.mName, "TimeTickBroadcastReceiver encountered exception:", e, new Object[0]);
                        }

                    }
                }, "timeTick", "receiver", false);
            }

        }
    }
}
