// Stand-in for the analytics SDK's Base64 helper: hands over to android.util.Base64 (same flags).
package com.alibaba.analytics.utils;

public class Base64 {

    public static byte[] encode(byte[] input, int flags) {
        return android.util.Base64.encode(input, flags);
    }

    public static byte[] decode(byte[] input, int flags) {
        return android.util.Base64.decode(input, flags);
    }
}
