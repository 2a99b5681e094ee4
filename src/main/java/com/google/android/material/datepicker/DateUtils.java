/*
 * Public static pass-through that hands its argument to DateStrings.getDateString and returns that
 * string unchanged.
 */
package com.google.android.material.datepicker;

public class DateUtils {
    public static String getDateString(long duration) {
        return DateStrings.getDateString(duration);
    }
}
