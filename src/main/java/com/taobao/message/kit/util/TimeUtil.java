package com.taobao.message.kit.util;

public class TimeUtil {
    /** Today's 00:00 in the device's time zone, in milliseconds since the epoch. */
    public static long getCurDay0ClockInMillis() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
