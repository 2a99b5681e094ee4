/*
 * Keeps one listener list and registers at most one connectivity receiver, on the application
 * context. addListener registers the receiver when it adds a new listener and no receiver exists.
 * removeListener unregisters the receiver once the list is empty. Both methods are synchronized,
 * so the receiver field and the list change together. On each broadcast the receiver reads the
 * connection state once and hands that same value to every listener.
 */
package com.alibaba.icbu.openatm.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.openatm.framework.IOnNetworkChanged;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the connectivity broadcast while listeners are registered and tells each listener when
 * the device goes on or off line.
 */
public final class NetworkMonitor {

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private final CopyOnWriteArrayList<IOnNetworkChanged> listeners = new CopyOnWriteArrayList<>();
    private BroadcastReceiver receiver;

    private NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(IOnNetworkChanged listener) {
        // A null or already present listener returns at once, so a duplicate add never registers a
        // second receiver.
        if (listener == null || !listeners.addIfAbsent(listener)) {
            return;
        }
        if (receiver == null) {
            Context context = context();
            // Without an application context the listener stays in the list but no receiver
            // exists; a later new add tries again.
            if (context == null) {
                return;
            }
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean connected = isConnected(context);
                    // Iteration runs over a copy-on-write snapshot, so a listener removed during a
                    // callback does not disturb this loop.
                    for (IOnNetworkChanged each : listeners) {
                        each.onNetworkChanged(connected);
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void removeListener(IOnNetworkChanged listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && receiver != null) {
            Context context = context();
            if (context != null) {
                // Unregistering a receiver the system no longer holds throws
                // IllegalArgumentException, which is swallowed. The field is cleared either way,
                // so the next add registers afresh.
                try {
                    context.unregisterReceiver(receiver);
                } catch (IllegalArgumentException ignored) {
                    // already gone
                }
            }
            receiver = null;
        }
    }

    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when there is no active network or it is not connected yet; the checks above also
        // give false for a null context or a missing service.
        return info != null && info.isConnected();
    }

    private static Context context() {
        AppContext app = AppContext.getInstance();
        return app == null ? null : app.getContext();
    }
}
