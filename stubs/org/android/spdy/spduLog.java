/*
 * Stand-in for the SPDY/TNET transport's log (org.android.spdy): writes to android.util.Log.
 */
package org.android.spdy;

import android.util.Log;

public class spduLog {

    /** Logs an error line: tag, sequence number (may be null), message and an optional cause. */
    public static void Tloge(String tag, String seq, String msg, Object... args) {
        StringBuilder sb = new StringBuilder();
        if (seq != null) {
            sb.append('[').append(seq).append("] ");
        }
        sb.append(msg);
        Throwable cause = null;
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof Throwable) {
                    cause = (Throwable) arg;
                } else {
                    sb.append(' ').append(arg);
                }
            }
        }
        if (cause != null) {
            Log.e(tag, sb.toString(), cause);
        } else {
            Log.e(tag, sb.toString());
        }
    }
}
