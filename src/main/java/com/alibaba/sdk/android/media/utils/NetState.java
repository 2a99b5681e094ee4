// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.utils;

/** The kind of network the device is on: none, a mobile network, or Wi-Fi. */
public enum NetState {
    NET_NO,
    NET_2G,
    NET_WIFI
}
