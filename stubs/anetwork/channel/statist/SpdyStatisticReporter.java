/*
 * Stand-in for the network SDK (anetwork): reports the figures of SPDY connections; here they
 * go to the log.
 */
package anetwork.channel.statist;

import android.util.Log;

import org.android.spdy.SpdySession;
import org.android.spdy.SuperviseData;

public class SpdyStatisticReporter {
    private static final String TAG = "ANet.SpdyStatistic";

    public static void reportConnect(SpdySession session, String host, String port) {
        Log.d(TAG, "connected " + host + ":" + port + " " + session);
    }

    public static void reportSuperviseData(SpdySession session, SuperviseData data) {
        if (data != null) {
            Log.d(TAG, "stream " + session + " " + data);
        }
    }
}
