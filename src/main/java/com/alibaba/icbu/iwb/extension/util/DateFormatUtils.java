package com.alibaba.icbu.iwb.extension.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates with a SimpleDateFormat pattern in the default locale and time zone.
 */
public final class DateFormatUtils {

    /**
     * Date, time and time zone offset, e.g. "2024-05-01 13:45:00+0800"; formats a Date or epoch
     * milliseconds.
     */
    public static final SimpleDateFormat COMMON_TIME_ZONE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.getDefault());

    private DateFormatUtils() {
    }

    public static String format(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String format(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    /**
     * Formats the calendar's time in the calendar's own time zone.
     */
    public static String format(Calendar calendar, String pattern) {
        if (calendar == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
