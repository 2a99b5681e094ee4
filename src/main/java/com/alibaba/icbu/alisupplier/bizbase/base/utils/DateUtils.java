package com.alibaba.icbu.alisupplier.bizbase.base.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date parsing.
 */
public class DateUtils {

    /**
     * Parses the text with the first of the patterns that reads all of it.
     *
     * @throws ParseException when no pattern fits (or the text or patterns are missing)
     */
    public static Date parseDate(String text, String[] patterns) throws ParseException {
        if (text == null || patterns == null) {
            throw new ParseException("Date and patterns must not be null", 0);
        }
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        throw new ParseException("Unable to parse the date: " + text, -1);
    }

    /**
     * Whether both dates fall on the same calendar day (in the default time zone).
     *
     * @throws IllegalArgumentException when a date is missing
     */
    public static boolean isSameDay(Date date1, Date date2) {
        return com.alibaba.icbu.iwb.extension.util.DateUtils.isSameDay(date1, date2);
    }

    /**
     * A new date the given number of days after (or, when negative, before) the date.
     */
    public static Date addDays(Date date, int amount) {
        return com.alibaba.icbu.iwb.extension.util.DateUtils.addDays(date, amount);
    }

    /**
     * Formats a time in milliseconds with the pattern, in the device's time zone.
     */
    public static String changeMillisToDateFormat(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
