package com.alibaba.im.common.utils;

import mtopsdk.mtop.global.SDKUtils;

/**
 * Times the IM module tracks with: the server's clock, and when the app last went to the
 * background or foreground and the screen last went off or on (device time, milliseconds; 0 until
 * the first time).
 */
public class ImTimeUtils {

    private static volatile long sLatestBackgroundTime;
    private static volatile long sLatestForegroundTime;
    private static volatile long sLatestScreenOffTime;
    private static volatile long sLatestScreenOnTime;

    private ImTimeUtils() {
    }

    /**
     * The server's time now, as the gateway has corrected the device clock.
     */
    public static long getImServerTimeClock() {
        return SDKUtils.getCorrectionTimeMillis();
    }

    public static void updateLatestBackgroundTime() {
        sLatestBackgroundTime = System.currentTimeMillis();
    }

    public static void updateLatestForegroundTime() {
        sLatestForegroundTime = System.currentTimeMillis();
    }

    public static void updateLatestScreenOffTime() {
        sLatestScreenOffTime = System.currentTimeMillis();
    }

    public static void updateLatestScreenOnTime() {
        sLatestScreenOnTime = System.currentTimeMillis();
    }

    public static long getLatestBackgroundTime() {
        return sLatestBackgroundTime;
    }

    public static long getLatestForegroundTime() {
        return sLatestForegroundTime;
    }

    public static long getLatestScreenOffTime() {
        return sLatestScreenOffTime;
    }

    public static long getLatestScreenOnTime() {
        return sLatestScreenOnTime;
    }
}
