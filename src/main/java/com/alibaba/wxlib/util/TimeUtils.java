package com.alibaba.wxlib.util;

public class TimeUtils {
    /** Today's midnight (00:00 local time) in milliseconds. */
    public static long getCurDay0ClockInMillis() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The coming midnight (24:00 local time of today) in milliseconds. */
    public static long getCurDay24ClockInMillis() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(getCurDay0ClockInMillis());
        calendar.add(java.util.Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /** A random number of milliseconds within the given number of hours, so that clients spread their wake-ups. */
    public static long getRandomMilliSecsDuringHour(int hours) {
        long range = Math.max(0, hours) * 3600L * 1000L;
        return range == 0 ? 0 : (long) (Math.random() * range);
    }
    /**
     * A duration given in the unit as "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String strToFormatTime(int duration, java.util.concurrent.TimeUnit unit) {
        long totalSeconds = Math.max(0L, unit.toSeconds(duration));
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(java.util.Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(java.util.Locale.US, "%d:%02d", minutes, seconds);
    }
}
