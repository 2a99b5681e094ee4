// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.utils;

public class MainThreadDelivery {
    public static void run(Runnable arg0) {}
}
