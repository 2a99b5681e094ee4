/*
 * Remembers when guidance was last shown, both in memory and in the app cache preferences, and
 * decides whether enough time has passed to show it again.
 */
package android.alibaba.support.util;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;

public final class GuidanceHelper {
    public static final String GUIDANCE_LAST_SHOW_TIME = "_guicance_last_show_time";

    /**
     * 0 means not loaded; while the stored value is also 0, each call reads the preferences again.
     */
    private static long sLastShowTime = 0;

    public static long getLastShowTime(Context context) {
        if (sLastShowTime != 0) {
            return sLastShowTime;
        }

        sLastShowTime = AppCacheSharedPreferences.getCacheLong(context, GUIDANCE_LAST_SHOW_TIME, 0);
        return sLastShowTime;
    }

    public static void saveDisplayed(Context context) {
        sLastShowTime = System.currentTimeMillis();
        AppCacheSharedPreferences.putCacheLong(context, GUIDANCE_LAST_SHOW_TIME, sLastShowTime);
    }

    public static boolean canShow(Context context, long rateInterval) {
        // Times are in milliseconds; an interval of 86400000 allows a show one day after the last
        // one, and at once if none was recorded.
        return (System.currentTimeMillis() - getLastShowTime(context)) > rateInterval;
    }
}
