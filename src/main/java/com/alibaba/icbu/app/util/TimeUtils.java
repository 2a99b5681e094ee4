package com.alibaba.icbu.app.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Local times of other countries.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    /**
     * The current time in the country of countryCode (its first time zone), in the pattern; in
     * fallbackZone when the country has none.
     */
    public static String formatLocalTime(TimeZone fallbackZone, String pattern, String countryCode) {
        TimeZone zone = fallbackZone != null ? fallbackZone : TimeZone.getDefault();
        if (!TextUtils.isEmpty(countryCode)) {
            String[] ids = android.icu.util.TimeZone.getAvailableIDs(countryCode.toUpperCase(Locale.US));
            if (ids != null && ids.length > 0) {
                zone = TimeZone.getTimeZone(ids[0]);
            }
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(zone);
        return format.format(new Date());
    }
}
