package com.alibaba.icbu.app.seller.activity.password;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.lock.AppLockState;

/**
 * While a security password is set, locks the app when the screen turns off: from then on the app
 * asks for the password again (AppLockState.lockTime). Turned off, the app stays unlocked.
 */
final class LockScreenWatcher {
    private static final LockScreenWatcher INSTANCE = new LockScreenWatcher();

    private BroadcastReceiver receiver;

    static LockScreenWatcher getInstance() {
        return INSTANCE;
    }

    synchronized void enable() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (AppLockState.lockTime == Long.MAX_VALUE) {
                    AppLockState.lockTime = SystemClock.uptimeMillis();
                }
            }
        };
        context().registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    synchronized void disable() {
        if (receiver != null) {
            context().unregisterReceiver(receiver);
            receiver = null;
        }
        AppLockState.lockTime = Long.MAX_VALUE;
    }

    private static Context context() {
        return SourcingBase.getInstance().getApplicationContext();
    }
}
