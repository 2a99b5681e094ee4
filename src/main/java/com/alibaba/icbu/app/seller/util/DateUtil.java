package com.alibaba.icbu.app.seller.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Local times of other countries.
 */
public final class DateUtil {
    private DateUtil() {
    }

    /**
     * The time timeMillis in the country of countryCode (its first time zone; the device's when it
     * has none), in the pattern.
     */
    public static String formatLocalTime(long timeMillis, String pattern, String countryCode) {
        TimeZone zone = TimeZone.getDefault();
        if (!TextUtils.isEmpty(countryCode)) {
            String[] ids = android.icu.util.TimeZone.getAvailableIDs(countryCode.toUpperCase(Locale.US));
            if (ids != null && ids.length > 0) {
                zone = TimeZone.getTimeZone(ids[0]);
            }
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(zone);
        return format.format(new Date(timeMillis));
    }
}
