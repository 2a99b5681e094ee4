package com.taobao.taopai.business.util;

import com.taobao.taopai.business.ICheckParamsAvailable;

public class NetworkUtils {
    public static Object NetworkType;

    public static boolean getNetworkType(ICheckParamsAvailable p0) {
        return false;
    }

    public static boolean isConnected(Object p0) {
        return false;
    }
}
