package com.alibaba.icbu.app.seller.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Watches the connectivity of the device: initNetwork registers a receiver for connectivity
 * changes, and tells the given context when it is an OnNetworkChangedListener.
 */
public class NetworkManager {

    /**
     * Told each time the device's connectivity changes.
     */
    public interface OnNetworkChangedListener {
        void onNetworkChanged();
    }

    private static BroadcastReceiver sNetworkReceiver;

    private NetworkManager() {
    }

    /**
     * Registers the connectivity receiver with the application of the context (once) and reads
     * the network once right away.
     */
    public static synchronized void initNetwork(Context context) {
        if (context == null || sNetworkReceiver != null) {
            return;
        }
        final OnNetworkChangedListener listener = context instanceof OnNetworkChangedListener
                ? (OnNetworkChangedListener) context : null;
        sNetworkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (listener != null && intent != null
                        && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    listener.onNetworkChanged();
                }
            }
        };
        context.registerReceiver(sNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (listener != null) {
            listener.onNetworkChanged();
        }
    }

    /**
     * @return the receiver that initNetwork registered, for unregistering it on exit
     */
    public static synchronized BroadcastReceiver getNetworkReceiver() {
        return sNetworkReceiver;
    }
}
