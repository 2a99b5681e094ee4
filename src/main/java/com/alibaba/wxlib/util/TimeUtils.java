package com.alibaba.wxlib.util;

public class TimeUtils {
    public static long getCurDay0ClockInMillis() { return 0; }
    public static long getCurDay24ClockInMillis() { return 0; }
    public static Object getRandomMilliSecsDuringHour(int arg0) { return null; }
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
