/*
 * Tracks whether the active network is Wi-Fi by listening for connectivity broadcasts, and exposes
 * that flag through NetWorkStatusProvider. One shared instance is created lazily, seeded with the
 * state at creation and refreshed on each broadcast, which also notifies the single registered
 * listener. Callers register the instance with register and later remove it with unRegister.
 */
package movie.taobao.com.videocache.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class VideoCacheNetWorkReceiver extends BroadcastReceiver implements NetWorkStatusProvider {

    /**
     * Created on the first getInstance call; the Context passed to later calls is not used.
     */
    private static VideoCacheNetWorkReceiver instance;

    /**
     * Updated on the broadcast thread by onReceive and read by isWifi.
     */
    private boolean wifiConnected;
    private OnNetWorkChangeListener networkChangeListener;

    public static synchronized VideoCacheNetWorkReceiver getInstance(Context context) {
        if (null == instance)
            instance = new VideoCacheNetWorkReceiver(context);
        return instance;
    }

    private VideoCacheNetWorkReceiver(Context context) {
        this.wifiConnected = checkWifiConnected(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        wifiConnected = checkWifiConnected(context);
        // Reads the field once into a local so the null check and the call use the same listener
        // even if it is replaced in between.
        OnNetWorkChangeListener listener = networkChangeListener;
        if (listener != null) {
            listener.OnNetWorkChange(wifiConnected);
        }
    }

    public void setNetWorkChangeListener(OnNetWorkChangeListener listener) {
        this.networkChangeListener = listener;
    }

    @Override
    public boolean isWifi() {
        return wifiConnected;
    }

    public interface OnNetWorkChangeListener {
        void OnNetWorkChange(boolean wifiConnected);
    }

    /**
     * True only when an active network exists and its type is Wi-Fi; a missing network or any
     * exception from the lookup yields false.
     */
    private boolean checkWifiConnected(Context context) {
        boolean isWifi = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null
                    && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                isWifi = true;
        } catch (Exception e) {
        }
        return isWifi;
    }

    /**
     * Returns the shared instance so callers can query it or attach a listener after registering.
     */
    public static VideoCacheNetWorkReceiver register(Context context) {
        VideoCacheNetWorkReceiver receiver = VideoCacheNetWorkReceiver.getInstance(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, filter);
        return receiver;
    }

    /**
     * Looks up the same shared instance, so it removes the receiver that register added.
     */
    public static void unRegister(Context context) {
        VideoCacheNetWorkReceiver receiver = VideoCacheNetWorkReceiver.getInstance(context);
        context.unregisterReceiver(receiver);
    }

}
