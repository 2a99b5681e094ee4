package com.alibaba.icbu.alisupplier.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A date format that may be shared between threads: one instance per pattern, time zone and
 * locale, each format call working on its own copy of the underlying SimpleDateFormat.
 */
public class FastDateFormat {
    private static final ConcurrentHashMap<String, FastDateFormat> sCache = new ConcurrentHashMap<>();

    private final SimpleDateFormat prototype;

    private FastDateFormat(String pattern, TimeZone timeZone, Locale locale) {
        prototype = new SimpleDateFormat(pattern, locale);
        prototype.setTimeZone(timeZone);
    }

    public static FastDateFormat getInstance(String pattern, TimeZone timeZone, Locale locale) {
        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String key = pattern + '\u0000' + timeZone.getID() + '\u0000' + locale;
        FastDateFormat format = sCache.get(key);
        if (format == null) {
            format = new FastDateFormat(pattern, timeZone, locale);
            FastDateFormat old = sCache.putIfAbsent(key, format);
            if (old != null) {
                format = old;
            }
        }
        return format;
    }

    public String format(Date date) {
        return ((SimpleDateFormat) prototype.clone()).format(date);
    }
}
