package com.alibaba.mobileim.channel.util;

public class l {
    public static Object a() { return null; }
}
