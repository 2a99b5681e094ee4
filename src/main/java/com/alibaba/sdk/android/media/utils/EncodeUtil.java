// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.utils;

import com.alibaba.sdk.android.media.upload.TokenGenerator;

public class EncodeUtil {
    public static Object encodeBase64(String arg0) {
        return null;
    }
    public static Object encodeURL(String arg0) {
        return null;
    }
    public String encodeWithURLSafeBase64(String arg0) {
        return null;
    }
    public static String getAppKey(TokenGenerator arg0) {
        return null;
    }
}
