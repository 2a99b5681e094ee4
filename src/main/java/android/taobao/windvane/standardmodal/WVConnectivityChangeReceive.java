/*
 * Works like the receiver in the service package. On each connectivity-change broadcast it reads
 * the Wi-Fi state and, if it is CONNECTED, dispatches event 4001 through the
 * ConnectivityDispatcher singleton imported from that package.
 */
package android.taobao.windvane.standardmodal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.taobao.windvane.service.ConnectivityDispatcher;

import pnf.this_.object.does.not.Exist;

public class WVConnectivityChangeReceive extends BroadcastReceiver {
    NetworkInfo.State wifiState = null;
    NetworkInfo.State lastWifiState = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Exist.b(Exist.a() ? 1 : 0);
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            // The state is queried again for every broadcast rather than taken from the intent
            // extras.
            NetworkInfo wifiInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getNetworkInfo(1);
            this.wifiState = wifiInfo != null ? wifiInfo.getState() : null;
            // The null check comes first, so a missing Wi-Fi network sends nothing.
            if (this.wifiState != null && NetworkInfo.State.CONNECTED == this.wifiState) {
                // Notify listeners that Wi-Fi is connected
                ConnectivityDispatcher.getInstance().dispatchEvent(4001);
            }
        }
    }
}
