/*
 * Runs on each sync the framework performs and uses the run only for timing. It keeps this run's
 * time in PriviVel and measures the period since the previous run. It then reports a launch count
 * and the period through AppMonitorSyncAdapter. SyncAdapterService creates one shared instance.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.system.syncadapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

class SyncAdapter extends AbstractThreadedSyncAdapter {
    public static final String TAG = "SyncAdapter";

    static {
        ReportUtil.by(-1868624090);
    }

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
    }

    @Override
    public void onPerformSync(Account account, Bundle bundle, String authority, ContentProviderClient provider, SyncResult syncResult) {

        LogUtil.i(TAG, "onPerformSync");

        long currentTime = System.currentTimeMillis();
        try {
            // The stored time is read and overwritten at once, so the next run measures from this
            // one even if reporting below throws.
            long lastSyncTime = PriviVel.global().getLong("flag_s_adapter_l", 0);
            PriviVel.global().putLong("flag_s_adapter_l", currentTime);
            // Both values are divided by 1000 before reporting, so they are whole seconds; for
            // example, 299999 ms becomes 299.
            long syncPeriod = currentTime - lastSyncTime;
            // Time since SyncAdapterHelper.init ran in this process; if init never ran,
            // debugInitTime is 0 and this equals the current time.
            long afterInitTime = currentTime - SyncAdapterHelper.debugInitTime;

            String deviceWithOs = Build.BOARD + "#" + Build.MODEL;

            // Example: init at t and a sync at t+3000 ms for an existing account gives 3000, which
            // is not over 5000, so a launch is counted; a sync at t+6000 ms is not counted.
            if (SyncAdapterHelper.debugNewAccount || afterInitTime > 5000L) {
                // 新账号或初始化已超过 5 秒, 不上报启动
            } else {
                AppMonitorSyncAdapter.commitLaunch(deviceWithOs);
            }

            // 首次同步(无上次记录)时周期记为 -1
            AppMonitorSyncAdapter.commitSyncPeriod(
                    (syncPeriod == currentTime) ? -1 : (syncPeriod / 1000L),
                    (afterInitTime / 1000L)
            );
        } catch (Exception e) {

        }
    }
}
