/*
 * Adapts the channel layer's network monitor to the strategy code's own status enum and passes its
 * changes to NetworkStatusListener instances. init keeps the application context and, on its first
 * call only, registers one callback with anet.channel.status.NetworkStatusHelper. That callback
 * converts each status and hands it to every listener in the list, whether it was added before or
 * after init. getStatus converts the monitor's current status on demand. getWifiId reads the BSSID
 * through the stored context, so it answers null until init has run with a non-null context.
 */
package anet.channel.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import anet.channel.status.NetworkStatusHelper.NetworkStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The network status as the connection strategies see it, read from the network monitor of the
 * channel layer (anet.channel.status), and the listeners of its changes.
 */
public final class NetworkStatusHelper {

    private static final List<NetworkStatusListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static volatile Context sContext;
    private static volatile boolean sInited;

    private NetworkStatusHelper() {
    }

    public static synchronized void init(Context context) {
        // A later init with another context still replaces sContext, though the callback is
        // registered only once.
        if (context != null) {
            sContext = context.getApplicationContext();
        }
        if (sInited) {
            return;
        }
        sInited = true;
        anet.channel.status.NetworkStatusHelper.a(new anet.channel.status.NetworkStatusHelper.INetworkStatusChangeListener() {
            @Override
            public void onNetworkStatusChanged(NetworkStatus status) {
                NetworkStatusHelper$NetworkStatus converted = convert(status);
                for (NetworkStatusListener listener : LISTENERS) {
                    listener.onNetworkStatusChanged(converted);
                }
            }
        });
    }

    private static NetworkStatusHelper$NetworkStatus convert(NetworkStatus status) {
        if (status == null) {
            return NetworkStatusHelper$NetworkStatus.NONE;
        }
        switch (status) {
            case WIFI:
                return NetworkStatusHelper$NetworkStatus.WIFI;
            case G2:
                return NetworkStatusHelper$NetworkStatus.G2;
            case G3:
                return NetworkStatusHelper$NetworkStatus.G3;
            case G4:
            // 5G has no value of its own here, so it maps to G4 as well; null and any status not
            // listed map to NONE.
            case G5:
                return NetworkStatusHelper$NetworkStatus.G4;
            case NO:
                return NetworkStatusHelper$NetworkStatus.NO;
            default:
                return NetworkStatusHelper$NetworkStatus.NONE;
        }
    }

    public static NetworkStatusHelper$NetworkStatus getStatus() {
        return convert(anet.channel.status.NetworkStatusHelper.l());
    }

    /**
     * The BSSID of the connected Wi-Fi, or null when it cannot be read.
     */
    public static String getWifiId() {
        Context context = sContext;
        if (context == null) {
            return null;
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager != null ? wifiManager.getConnectionInfo() : null;
            return info != null ? info.getBSSID() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void addStatusListener(NetworkStatusListener listener) {
        // The contains check keeps each listener in the list once, so it is called once per
        // change.
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeStatusListener(NetworkStatusListener listener) {
        LISTENERS.remove(listener);
    }
}
