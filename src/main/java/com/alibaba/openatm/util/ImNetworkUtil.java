/*
 * Reports network state: proxy detection by scanning the device's network interfaces, and
 * connectivity checks that pass the application context to NetworkUtil.
 */
package com.alibaba.openatm.util;

import android.annotation.SuppressLint;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.util.NetworkUtil;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Description:
 * 用于获取网络状态相关信息
 */
public class ImNetworkUtil
{
    /**
     * 是否走代理
     */
    public static boolean hasProxy()
    {
        // An interface named tun0 or tun1 counts as a proxy, and the scan stops at the first
        // match. Any exception during enumeration is printed and the result stays false.
        boolean hasProxy = false;
        try
        {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces()))
            {
                if ("tun0".equals(networkInterface.getName()) || "tun1".equals(networkInterface.getName()))
                {
                    hasProxy = true;
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return hasProxy;
    }

    /**
     * check 3g or wifi connected
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected()
    {
        return NetworkUtil.isNetworkConnected(SourcingBase.getInstance().getApplicationContext());
    }

    /**
     * check wifi connected
     */
    @SuppressLint("MissingPermission")
    public static boolean isWifiConnected()
    {
        // Connectivity and Wi-Fi checks both use the application context, so they work without an
        // activity.
        return NetworkUtil.isWifiConnected(SourcingBase.getInstance().getApplicationContext());
    }
}
