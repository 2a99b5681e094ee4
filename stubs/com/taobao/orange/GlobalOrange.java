/*
 * Stand-in for the remote config SDK (orange): the settings it was started with.
 */
package com.taobao.orange;

import android.content.Context;

public class GlobalOrange {
    public static volatile Context context;
    public static volatile String appKey;
    public static volatile String appVersion;
    public static volatile int env;
}
