// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.utils;

import android.content.Context;

public class HttpUtils {
    public static void get(String arg0) {}
    public static void init(Context arg0) {}
}
