package com.taobao.taopai.business.util;

import java.util.Locale;

/**
 * Text forms of values shown on the pages.
 */
public class ConvertUtils {

    /**
     * A time in milliseconds as minutes and seconds, for example 65000 as "01:05".
     */
    public static String makeTimeString(int millis) {
        int totalSeconds = Math.max(0, millis) / 1000;
        return String.format(Locale.ROOT, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
