/*
 * Keeps a process-wide record of the current network state in a static volatile field, so callers
 * can read it through getNetState or isConnection without querying system services. init builds
 * the single instance from the application context and seeds the state from NetConnection. It then
 * registers two sources of updates: a telephony listener for data-connection changes and a
 * broadcast receiver for connectivity changes. The receiver refreshes the state on a background
 * executor, while the listener updates it inline but leaves it alone while on Wi-Fi.
 */
package com.alibaba.sdk.android.media.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.concurrent.ExecutorService;

public final class NetUtils {
    private static final String TAG = "NetUtils";

    private static volatile NetUtils netUtils = null;
    /**
     * Written from the main thread, the telephony callback and the executor, hence volatile; the
     * constructor replaces the initial NET_2G with a measured value or NET_NO.
     */
    private static volatile NetState mNetState = NetState.NET_2G;

    private final TelephonyManager mTelephonyManager;
    private final ExecutorService mService = ExecutorFactory.createExecutor(3, 2);

    private final Context mContext;
    private final ConnectionChangeReceiver mBroadcastReceiver;

    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        public void onDataConnectionStateChanged(int state, int networkType) {
            // Cellular data events say nothing about Wi-Fi, so while on Wi-Fi only the
            // connectivity broadcast changes the state.
            if (mNetState == NetState.NET_WIFI) {
                return;
            }

            switch (state) {
                case TelephonyManager.DATA_DISCONNECTED:
                case TelephonyManager.DATA_SUSPENDED:
                    mNetState = NetState.NET_NO;
                    break;
                case TelephonyManager.DATA_CONNECTED:
                case TelephonyManager.DATA_CONNECTING:
                    NetState tmpState = NetConnection.getNetState(mContext);
                    // A null lookup keeps the previous state rather than storing null, which
                    // getNetState callers would then see.
                    if (tmpState != null) {
                        mNetState = tmpState;
                    }
                    break;
            }
        }
    };

    private NetUtils(Context context) {
        // Holding the application context keeps this long-lived singleton from pinning an
        // activity.
        mContext = context.getApplicationContext();
        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mNetState = NetConnection.getNetState(mContext);
        if (mNetState == null) {
            mNetState = NetState.NET_NO;
        }
        mBroadcastReceiver = new ConnectionChangeReceiver();
    }

    public static void init(Context context) {
        // Double-checked locking on the volatile field; a null context is ignored only while no
        // instance exists yet.
        if (netUtils == null) {
            if (context == null) {
                return;
            }

            synchronized (NetUtils.class) {
                if (netUtils == null) {
                    netUtils = new NetUtils(context);
                }
                netUtils.register();
            }
        }
    }

    private void register() {
        try {
            registerTelephonyListen();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(mBroadcastReceiver, filter);
        } catch (Throwable throwable) {
            MediaLog.e(TAG, throwable.toString());
        }
    }

    public static NetState getNetState() {
        return mNetState;
    }

    public static boolean isConnection() {
        return getNetState() != NetState.NET_NO;
    }

    private void registerTelephonyListen() {
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
    }

    public static class ConnectionChangeReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (netUtils == null) {
                        return;
                    }

                    NetState state = NetConnection.getNetState(netUtils.mContext);
                    // Same rule as the telephony path: a null lookup keeps the last known state.
                    mNetState = (state == null) ? mNetState : state;
                }
            };
            netUtils.mService.submit(runnable);
        }
    }
}
