// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.utils;

public class NetState {
    public static final NetState NET_2G = null;
    public static final NetState NET_NO = null;
    public static final NetState NET_WIFI = null;
}
