package com.alibaba.tcms.utils;

public class TcmsTimeUtils {
    public static long getServerTimeInSec() { return 0; }
}
