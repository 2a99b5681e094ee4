/*
 * Stand-in for the API gateway SDK's analytics hook (mtopsdk): writes the record to the log.
 */
package mtopsdk.common.util;

import android.util.Log;

public class UTAdapter {

    public static void commit(String page, int eventId, Object arg1, Object arg2, Object arg3, Object args) {
        Log.i("mtopsdk.UTAdapter", "page=" + page + ",eventId=" + eventId + ",arg1=" + arg1 + ",arg2=" + arg2
                + ",arg3=" + arg3 + ",args=" + args);
    }
}
