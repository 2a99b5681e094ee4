// Stand-in for the message kit SDK: its text helpers, handed on to Android's TextUtils.
package com.taobao.message.kit.util;

public class TextUtils {
    public static boolean isEmpty(CharSequence text) {
        return android.text.TextUtils.isEmpty(text);
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return android.text.TextUtils.equals(a, b);
    }
}
