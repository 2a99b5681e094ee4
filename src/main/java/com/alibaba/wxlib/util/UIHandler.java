package com.alibaba.wxlib.util;

public class UIHandler {
    public static android.os.Handler handler = null;
}
