// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.utils;

import android.content.Context;

public class DoveNetworkUtil {
    public static Object currentNetworkIsAHighSpeedNetwork(Context arg0) {
        return null;
    }
}
