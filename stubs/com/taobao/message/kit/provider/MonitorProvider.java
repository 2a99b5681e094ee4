// Stand-in for the message kit SDK: MonitorProvider, written from what the program's callers use.
// Analytics stand-in: it sends nothing and writes each record to the log.
package com.taobao.message.kit.provider;

import android.util.Log;

/** The message kit's monitor adapter: counters, full-link steps and errors. */
public class MonitorProvider {
    private static final String TAG = "MessageMonitor";

    public void commitCount(String module, String point, String arg, double value) {
        Log.i(TAG, "count " + module + "/" + point + " " + arg + " += " + value);
    }

    public void fullLink(FullLinkParam param) {
        Log.i(TAG, "fullLink " + param);
    }

    public void monitorError(MonitorErrorParam param) {
        Log.w(TAG, "error " + param);
    }
}
