/*
 * Stand-in for the network channel SDK (anet): the device's network state, read from
 * ConnectivityManager, and listeners told when it changes.
 */
package anet.channel.status;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import anet.channel.GlobalAppRuntimeInfo;

public class NetworkStatusHelper {

    public enum NetworkStatus {
        NONE,
        NO,
        G2,
        G3,
        G4,
        G5,
        WIFI;

        public boolean isMobile() {
            return this == G2 || this == G3 || this == G4 || this == G5;
        }

        public boolean isWifi() {
            return this == WIFI;
        }
    }

    public interface INetworkStatusChangeListener {
        void onNetworkStatusChanged(NetworkStatus status);
    }

    private static final List<INetworkStatusChangeListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static volatile boolean sReceiverRegistered;
    private static volatile NetworkStatus sLast;

    /** The current network status; NONE when no context is known yet. */
    public static NetworkStatus l() {
        Context context = GlobalAppRuntimeInfo.e();
        if (context == null) {
            return NetworkStatus.NONE;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NetworkStatus.NO;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return NetworkStatus.WIFI;
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return NetworkStatus.G2;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetworkStatus.G4;
                case TelephonyManager.NETWORK_TYPE_NR:
                    return NetworkStatus.G5;
                default:
                    return NetworkStatus.G3;
            }
        } catch (RuntimeException e) {
            return NetworkStatus.NONE;
        }
    }

    /** Whether the device has a connected network (true while the state is unknown). */
    public static boolean q() {
        NetworkStatus status = l();
        return status != NetworkStatus.NO;
    }

    /** Adds a listener. */
    public static void a(INetworkStatusChangeListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
        registerReceiver();
    }

    /** Removes a listener. */
    public static void w(INetworkStatusChangeListener listener) {
        LISTENERS.remove(listener);
    }

    private static synchronized void registerReceiver() {
        Context context = GlobalAppRuntimeInfo.e();
        if (sReceiverRegistered || context == null) {
            return;
        }
        sReceiverRegistered = true;
        sLast = l();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetworkStatus now = l();
                if (now != sLast) {
                    sLast = now;
                    for (INetworkStatusChangeListener l : LISTENERS) {
                        l.onNetworkStatusChanged(now);
                    }
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
