package com.alibaba.wxlib.util;

public class FirstTimeUtil {
    public static String FirstTimeAction = "FirstTimeAction";
    public static void clear() {}
}
