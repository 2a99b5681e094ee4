// Stand-in for the message kit SDK: NetworkUtil, written from what the program's callers use.
package com.taobao.message.kit.network;

public class NetworkUtil {
    public static boolean isNetworkAvailable() { return false; }
}
