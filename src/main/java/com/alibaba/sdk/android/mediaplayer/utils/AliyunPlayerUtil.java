// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.utils;

public class AliyunPlayerUtil {
    public static void loadSo() {}
    public static void setup() {}
}
