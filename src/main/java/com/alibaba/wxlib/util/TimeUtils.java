package com.alibaba.wxlib.util;

public class TimeUtils {
    public static long getCurDay0ClockInMillis() { return 0; }
    public static long getCurDay24ClockInMillis() { return 0; }
    public static Object getRandomMilliSecsDuringHour(int arg0) { return null; }
    public static Object strToFormatTime(int arg0, java.util.concurrent.TimeUnit arg1) { return null; }
}
