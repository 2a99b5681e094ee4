/*
 * Stand-in for the API gateway SDK's helpers (mtopsdk).
 */
package mtopsdk.common.util;

import android.os.Looper;

public class MtopUtils {

    public static boolean isMainThread() {
        return Looper.getMainLooper() != null && Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
