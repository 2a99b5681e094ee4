/*
 * Listens for connectivity-change broadcasts and dispatches event 4001 through the shared
 * ConnectivityDispatcher whenever the Wi-Fi network reports CONNECTED. The state is read fresh on
 * every broadcast, so the event fires on each such broadcast while Wi-Fi stays connected, not only
 * on the change into that state.
 */
package android.taobao.windvane.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import pnf.this_.object.does.not.Exist;

public class WVConnectivityChangeReceive extends BroadcastReceiver {
    NetworkInfo.State wifiState = null;
    NetworkInfo.State lastWifiState = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Exist.b(Exist.a() ? 1 : 0);
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            // getNetworkInfo(1) asks for the Wi-Fi network; a null result leaves wifiState null,
            // so no event is sent.
            NetworkInfo wifiInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getNetworkInfo(1);
            this.wifiState = wifiInfo != null ? wifiInfo.getState() : null;
            if (this.wifiState != null && NetworkInfo.State.CONNECTED == this.wifiState) {
                // Notify listeners that Wi-Fi is connected
                ConnectivityDispatcher.getInstance().dispatchEvent(4001);
            }
        }
    }
}
