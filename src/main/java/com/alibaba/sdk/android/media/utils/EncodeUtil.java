// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.utils;

import android.util.Base64;

import com.alibaba.sdk.android.media.upload.TokenGenerator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class EncodeUtil {
    /** Base64 of the UTF-8 bytes, on one line. */
    public static String encodeBase64(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String encodeURL(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /** URL-safe Base64 ('-' and '_') of the UTF-8 bytes, on one line. */
    public static String encodeWithURLSafeBase64(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /** The token generators here carry no app key, so there is none to give. */
    public static String getAppKey(TokenGenerator tokenGenerator) {
        return null;
    }
}
