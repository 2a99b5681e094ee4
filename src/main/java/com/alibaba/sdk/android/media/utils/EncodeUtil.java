// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.utils;

import com.alibaba.sdk.android.media.upload.TokenGenerator;

public class EncodeUtil {
    public static void encodeBase64(String arg0) {}
    public static void encodeURL(String arg0) {}
    public void encodeWithURLSafeBase64(String arg0) {}
    public static void getAppKey(TokenGenerator arg0) {}
}
