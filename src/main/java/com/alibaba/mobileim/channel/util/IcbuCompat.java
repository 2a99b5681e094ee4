package com.alibaba.mobileim.channel.util;

public class IcbuCompat {
    public static Object RtfProcessor = null;
}
