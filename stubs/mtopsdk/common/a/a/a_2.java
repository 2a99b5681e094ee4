/*
 * Stand-in for the API gateway SDK's analytics hook (mtopsdk): writes the record to the log.
 */
package mtopsdk.common.a.a;

import android.util.Log;

import java.util.Map;

public class a_2 {

    /** Commits a record: page, event, three arguments and the measures. */
    public static void a(String page, int eventId, Object arg1, Object arg2, Object arg3, Map<String, String> measures) {
        Log.i("mtopsdk.stat", "page=" + page + ",eventId=" + eventId + ",arg1=" + arg1 + ",arg2=" + arg2
                + ",arg3=" + arg3 + ",measures=" + measures);
    }
}
