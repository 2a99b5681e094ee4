// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.utils;

import android.content.Context;
import java.util.HashMap;

public class HttpUtils {
    public static NetworkResponse get(String arg0) {
        return null;
    }
    public static NetworkResponse get(String arg0, Object arg1) {
        return null;
    }
    public static void init(Context arg0) {}
    public static NetworkResponse post(String arg0, HashMap<String, String> arg1, ByteArrayEntity arg2) {
        return null;
    }
}
