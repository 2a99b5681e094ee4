package com.alibaba.wxlib.util;

/** The handler of the main thread, on which the IM screens post their view work. */
public class UIHandler {
    public static android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
}
