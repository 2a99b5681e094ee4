/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.extra.performance): a plain replacement that lets the
 * program's code run; written from what its callers use. JS errors of pages are written to the log.
 */
package android.taobao.windvane.extra.performance;

import android.util.Log;
import android.webkit.ConsoleMessage;

public class WVErrorManager {

    public void reportJSError(ConsoleMessage msg) {
        if (msg != null) {
            Log.w("WVErrorManager", msg.message() + " (" + msg.sourceId() + ":" + msg.lineNumber() + ")");
        }
    }
}
