/*
 * Sets up and tunes the platform sync for this app. init creates the app-named account of
 * ACCOUNT_TYPE. If that account is new, init also schedules a periodic sync every SYNC_FREQUENCY
 * seconds. It then enables syncing and reports the outcome through AppMonitorSyncAdapter. It also
 * hooks app visibility and memory trims: coming to the foreground turns syncing off through
 * release, while going to the background or a trim re-adds the periodic sync through
 * updateSyncPeriod. The package fields debugInitTime and debugNewAccount let SyncAdapter decide
 * whether a sync counts as a launch.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.system.syncadapter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleListener;
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;
import com.alibaba.icbu.alisupplier.system.memory.MemoryTrimManager;
import com.alibaba.icbu.alisupplier.system.memory.MemoryTrimObj;
import com.alibaba.icbu.alisupplier.system.memory.MemoryTrimType;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class SyncAdapterHelper {
    private static final String TAG = "SyncAdapterHelper";
    private static final String ACCOUNT_TYPE = "com.alibaba.icbu.app.seller.sync.adapter";
    // 300s
    private static final long SYNC_FREQUENCY = 300;

    /**
     * Set at the start of each init; SyncAdapter measures sync times against it.
     */
    static long debugInitTime;

    /**
     * Becomes true only when addAccountExplicitly created the account during this process, and it
     * is never reset.
     */
    static boolean debugNewAccount = false;

    static {
        ReportUtil.by(899913332);
    }

    public static void init(Context context) {
        LogUtil.d(TAG, "init " );

        debugInitTime = System.currentTimeMillis();
        try {
            // Read only to decide whether to write the flag below; it does not affect account
            // setup.
            int batLuckSyncInit = PriviVel.global().getInt("flag_s_adapter_i", 0);
            Account account = new Account(context.getString(R.string.app_name), ACCOUNT_TYPE);

            AccountManager accountManager = (AccountManager)context.getSystemService(Context.ACCOUNT_SERVICE);

            // addAccountExplicitly returns false when the account already exists, so the initial
            // periodic sync is scheduled only for a new account; later changes come from the
            // visibility and trim hooks.
            boolean isNew = accountManager.addAccountExplicitly(account, null, null);
            if (isNew) {
                ContentResolver.addPeriodicSync(
                        account,
                        ACCOUNT_TYPE,
                        new Bundle(),
                        SYNC_FREQUENCY
                );
                debugNewAccount = true;
            }
            // Syncable and automatic sync are set on every init, whether the account is new or
            // not, which restores syncing after an earlier release set it to 0.
            ContentResolver.setIsSyncable(account, ACCOUNT_TYPE, 1);
            ContentResolver.setSyncAutomatically(account, ACCOUNT_TYPE, true);

            // After any init that reaches here the flag is 1; it is written only when the account
            // is new or the flag was still 0.
            if (isNew || batLuckSyncInit == 0) {
                PriviVel.global().putInt("flag_s_adapter_i", 1);
            }
            AppVisibleManager.getInstance().registerListener(new AppVisibleListener() {
                @Override
                public void onVisibleChanged(final boolean visible) {
                    LogUtil.d(TAG, "onVisibleChanged " + visible);
                    // Both hooks hand the settings change to ThreadManager under the same group
                    // and name instead of doing it on the callback's thread.
                    ThreadManager.getInstance().submitTask("SyncAdapterHelper", "doJob", false, true, true, new Runnable() {
                        @Override
                        public void run() {
                            // Visible turns syncing off for the account; hidden re-adds the 300 s
                            // periodic sync, and updateSyncPeriod makes the account syncable
                            // again.
                            if (visible) {
                                SyncAdapterHelper.release(AppContext.getInstance().getContext());
                            } else {
                                SyncAdapterHelper.updateSyncPeriod(AppContext.getInstance().getContext(), SyncAdapterHelper.SYNC_FREQUENCY);
                            }
                        }
                    });
                }
            });

            MemoryTrimManager.getInstance().registerTrimObj(new MemoryTrimObj() {
                @Override
                public long trim(final MemoryTrimType type) {
                    LogUtil.d(TAG, "trim " + type);
                    // Trims that arrive while the app is visible change nothing, so a release done
                    // in the foreground is not undone.
                    if (type.isVisible()) {
                        // 前台可见时不调整同步周期
                    } else {
                        // A suggested trim ratio above 0.5 shortens the period to 300 / 5 = 60 s,
                        // and anything else keeps 300 s; for example, ratio 0.8 gives 60 and ratio
                        // 0.5 gives 300.
                        final long period = (type.getSuggestTrimRatio() > 0.5F) ? SyncAdapterHelper.SYNC_FREQUENCY / 5 : SyncAdapterHelper.SYNC_FREQUENCY;
                        ThreadManager.getInstance().submitTask("SyncAdapterHelper", "doJob", false, true, true, new Runnable() {
                            @Override
                            public void run() {
                                SyncAdapterHelper.updateSyncPeriod(AppContext.getInstance().getContext(), period);
                            }
                        });
                    }
                    // Both branches return 0; the hook only adjusts sync timing.
                    return 0;
                }

                @Override
                public String getName() {
                    return TAG;
                }
            });
            // Reached only when account setup and both registrations completed without throwing.
            AppMonitorSyncAdapter.commitAddAccountSuccess();

            LogUtil.d(TAG, "init end");

        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
            // The failure report carries BOARD#MODEL as the error code, the exception's simple
            // class name as the type, and its message.
            AppMonitorSyncAdapter.commitAddAccountFailed(
                    Build.BOARD + "#" + Build.MODEL,
                    e.getClass().getSimpleName(),
                    e.getMessage()
            );
        }
    }

    /**
     * period is in seconds, as ContentResolver.addPeriodicSync takes it; adding again for the same
     * account, authority and extras updates the existing period instead of adding a second one.
     */
    public static void updateSyncPeriod(Context context, long period) {
        try {
            LogUtil.d(TAG, "updateSyncPeriod period " + period);

            // The account is rebuilt from the app name and ACCOUNT_TYPE each time, so it matches
            // the one init created.
            Account account = new Account(context.getString(R.string.app_name), ACCOUNT_TYPE);
            ContentResolver.addPeriodicSync(
                    account,
                    ACCOUNT_TYPE,
                    new Bundle(),
                    period
            );
            // 保证 addPeriodicSync 后继续
            ContentResolver.setIsSyncable(account, ACCOUNT_TYPE, 1);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    public static void release(Context context) {

        try {
            LogUtil.d(TAG, "release ");
            Account account = new Account(context.getString(R.string.app_name), ACCOUNT_TYPE);
            // Only marks the account as not syncable; the periodic sync stays registered, and
            // updateSyncPeriod or init turns syncing back on.
            ContentResolver.setIsSyncable(account, ACCOUNT_TYPE, 0);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }
}
