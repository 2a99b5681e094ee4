package com.taobao.message.kit.util;

public class TimeUtil {
    public static Object getCurDay0ClockInMillis() { return null; }
}
