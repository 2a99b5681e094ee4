/*
 * Stand-in for the network SDK (anetwork): reports a failed request of a host; here to the log.
 */
package anetwork.channel.monitor;

import android.util.Log;

public class ErrorReporter {
    public static void report(String host, int errorCode) {
        Log.w("ANet.ErrorReporter", "request to " + host + " failed: " + errorCode);
    }
}
