/*
 * Stand-in for the network channel SDK's remote log adapter (anet): writes to android.util.Log.
 */
package anet.channel.log;

import android.util.Log;

public class TLogAdapter {

    public void log(int priority, String tag, String msg) {
        Log.println(priority, tag == null ? "anet" : tag, msg == null ? "" : msg);
    }
}
