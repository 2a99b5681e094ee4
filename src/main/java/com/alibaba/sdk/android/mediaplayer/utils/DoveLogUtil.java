// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.utils;

import com.alibaba.intl.android.mtop.MtopException;

public class DoveLogUtil {
    public static void logD(String arg0, String arg1) {}
    public static void logE(String arg0, String arg1) {}
    public static void logE(String arg0, String arg1, MtopException arg2) {}
    public static void logE(String arg0, String arg1, Exception arg2) {}
    public static void logE(String arg0, String arg1, Throwable arg2) {}
    public static void logW(String arg0, String arg1) {}
}
