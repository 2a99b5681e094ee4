/*
 * Stand-in for the video player (com.taobao.avplayer.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.avplayer.utils;

import java.util.Locale;

public class TimeUtils {
    /**
     * A play time in milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String msStringForTime(int timeMs) {
        int totalSeconds = Math.max(0, timeMs) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
