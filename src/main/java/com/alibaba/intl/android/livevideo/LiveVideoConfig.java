/*
 * Keeps one shared instance that maps each registering context to its own connectivity broadcast
 * receiver. touchAndRegister saves the application context for the network queries and swaps any
 * earlier receiver of that context for a new one. On each broadcast the receiver reads the active
 * network's capabilities and calls exactly one of the listener's three methods, with loss of
 * internet checked before Wi-Fi. A context stays in the map until unregisterReceiver is called for
 * it.
 */
package com.alibaba.intl.android.livevideo;

import android.Manifest;
import android.alibaba.support.internal.SupportModule;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Network;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches the network for the video pages: a page registers while it is shown and hears when
 * Wi-Fi comes or goes and when the network is lost, so playback can stop on mobile data.
 */
public class LiveVideoConfig {

    public interface OnWifiChangedListener {
        void onWifiDisable();

        void onWifiEnable();

        void onNetworkDisabled();
    }

    /**
     * The single shared instance, so every caller works on the same receiver map.
     */
    private static final LiveVideoConfig INSTANCE = new LiveVideoConfig();

    /**
     * Keyed by the registering context, so each context holds at most one receiver; only the
     * synchronized methods change it.
     */
    private final Map<Context, BroadcastReceiver> mReceivers = new HashMap<>();
    /**
     * Application context from the latest registration; activeCapabilities falls back to the
     * SupportModule application while this is null.
     */
    private Context mAppContext;

    public static LiveVideoConfig getInstance() {
        return INSTANCE;
    }

    public String[] getNecessaryPermissions() {
        return new String[]{Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE};
    }

    /**
     * Registers the listener for this context (replacing an earlier one of the same context). The
     * first broadcast after registering reports the current state.
     */
    public synchronized void touchAndRegister(Context context, final OnWifiChangedListener listener) {
        // A null context or listener registers nothing and leaves any earlier registration of that
        // context in place.
        if (context == null || listener == null) {
            return;
        }
        mAppContext = context.getApplicationContext();
        // Removing the context's old receiver first means registering again with the same context
        // replaces the listener instead of adding a second one.
        unregisterReceiver(context);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // This order makes the outcomes exclusive: no internet capability wins even on a
                // Wi-Fi transport, so onWifiEnable fires only when the network has internet.
                if (!isNetworkAvailable()) {
                    listener.onNetworkDisabled();
                } else if (isWifiEnabled()) {
                    listener.onWifiEnable();
                } else {
                    listener.onWifiDisable();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mReceivers.put(context, receiver);
    }

    public synchronized void unregisterReceiver(Context context) {
        if (context == null) {
            return;
        }
        // Removing from the map before unregistering means a second call for the same context
        // finds nothing and does nothing.
        BroadcastReceiver receiver = mReceivers.remove(context);
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // already unregistered
            }
        }
    }

    public boolean isNetworkAvailable() {
        NetworkCapabilities capabilities = activeCapabilities();
        // Null capabilities, from no context, no manager, no active network or a missing
        // permission, count as no network.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public boolean isWifiEnabled() {
        NetworkCapabilities capabilities = activeCapabilities();
        // Only the active network's transport is checked, so a Wi-Fi link that is not the active
        // network reads as false.
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    private NetworkCapabilities activeCapabilities() {
        Context context = mAppContext != null ? mAppContext : SupportModule.getInstance().getApplication();
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            Network network = manager.getActiveNetwork();
            return network == null ? null : manager.getNetworkCapabilities(network);
        } catch (SecurityException e) {
            // Reading the network state needs ACCESS_NETWORK_STATE in the manifest.
            android.util.Log.w("LiveVideoConfig", "no permission to read the network state", e);
            return null;
        }
    }
}
