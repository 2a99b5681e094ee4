/*
 * Reports DNS hooking as off: isHook returns false and getHookHttpDnsList returns null for any
 * host.
 */
package com.alibaba.icbu.app.seller.tools;

import java.net.InetAddress;
import java.util.List;

public class OkHttpDnsHookUtil {

    public static boolean isHook() {
        return false;
    }

    public static List<InetAddress> getHookHttpDnsList(String host) {
        return null;
    }
}
