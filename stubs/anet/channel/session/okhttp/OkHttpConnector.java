/*
 * Stand-in for the network channel SDK (anet): would open connections to hosts ahead of use.
 * Connections are opened on first use by OkHttp, so nothing is sent here.
 */
package anet.channel.session.okhttp;

import android.util.Log;

import java.util.List;

public class OkHttpConnector {

    public static void q(List<String> hosts, String scene) {
        Log.d("anet.OkHttpConnector", "no connection made ahead for " + hosts + " (" + scene + ")");
    }
}
