/*
 * Tells an Observer when a network becomes available, by one of two routes: a ConnectivityManager
 * network callback that register and unregister manage, or a broadcast receiver for
 * connectivity-change intents that the caller must register itself. Only availability is
 * forwarded; the loss and change callbacks just call super. Each instance keeps the callback it
 * registered, so register acts once until unregister succeeds. The static isNetworkConnected check
 * is also the receiver's fallback when a broadcast carries no extras.
 */
package android.alibaba.support.accs.impl;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.BaseBundle;
import android.os.Build;

import com.ta.utdid2.android.utils.NetworkUtils;

public class NetworkConnectivityObserver {
    static boolean DEBUG = true;
    static final String TAG = "[ATMNetworkObserver";

    Observer mObserver;
    /**
     * Holds the registered NetworkCallbackWrapper; non-null means a callback is live and blocks
     * further register calls.
     */
    private Object wrapper = null;

    public NetworkConnectivityObserver(Observer observer) {
        this.mObserver = observer;
    }

    /**
     * Tries the utdid NetworkUtils check first and returns true if it reports connected;
     * otherwise, or if it throws, it falls back to the active NetworkInfo. No active network gives
     * false, while an exception in the fallback (such as a null ConnectivityManager) gives true,
     * so a failed check is treated as connected.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        try {
            boolean connected = NetworkUtils.isConnected(context);
            if (connected) {
                return true;
            }
        } catch (Throwable e) {

        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * If no ConnectivityManager is available, wrapper stays null and a later register call can try
     * again. The request is built without adding any capabilities or transports.
     */
    public final void register(Context context) {
        if (this.wrapper != null || context == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();

            this.wrapper = new NetworkCallbackWrapper(mObserver);
            cm.registerNetworkCallback(builder.build(),
                    (NetworkCallbackWrapper) this.wrapper);
        }
    }


    /**
     * The wrapper is cleared only after a successful unregister, so a missing ConnectivityManager
     * leaves it set for a later retry.
     */
    public final void unregister(Context context) {
        if (this.wrapper == null || context == null) {
            return;
        }
        if (this.wrapper instanceof NetworkCallbackWrapper) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                cm.unregisterNetworkCallback(
                        (NetworkCallbackWrapper) this.wrapper);
                this.wrapper = null;
            }
        }
    }

    /**
     * NetworkCallback and NetworkRequest need API 21, which the annotation declares for lint.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static class NetworkCallbackWrapper extends ConnectivityManager.NetworkCallback {
        private Observer mObserver;

        public NetworkCallbackWrapper(Observer mObserver) {
            this.mObserver = mObserver;
        }


        /**
         * The framework can call this once for each matching network, so the observer may be
         * notified several times for one change.
         */
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            if (mObserver != null) {
                mObserver.onAvailable();
            }
        }

        /**
         * This and the overrides below only call super; loss, unavailability and capability or
         * link changes never reach the observer.
         */
        @Override
        public void onLosing(Network network, int maxMsToLive) {
            super.onLosing(network, maxMsToLive);
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);

        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
        }
    }

    /**
     * The single event both routes deliver; implementations receive no network details.
     */
    public interface Observer {
        void onAvailable();
    }

    public static class NetworkBroadcastReceiver extends BroadcastReceiver {

        private final Observer mObserver;

        public NetworkBroadcastReceiver(Observer observer) {
            this.mObserver = observer;
        }

        /**
         * Ignores null intents, a null observer and any action other than CONNECTIVITY_ACTION.
         * With extras, availability means the bundled NetworkInfo is CONNECTED, and a missing
         * entry counts as unavailable with no fallback. Without extras, isNetworkConnected
         * decides. Only an available result notifies the observer, and any throwable is printed
         * and swallowed.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || mObserver == null) {
                return;
            }
            String action = intent.getAction();
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                return;
            }
            try {
                boolean available = false;
                BaseBundle extras = intent.getExtras();
                if (extras != null) {
                    NetworkInfo info;
                    info = (NetworkInfo) extras.get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    available = info != null && info.getState() == NetworkInfo.State.CONNECTED;
                } else {
                    available = isNetworkConnected(context);
                }
                if (available) {
                    mObserver.onAvailable();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
