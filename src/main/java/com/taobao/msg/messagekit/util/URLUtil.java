/*
 * Applies URL form-encoding and decoding with a caller-named charset, catching any failure and
 * printing its stack trace.
 */
package com.taobao.msg.messagekit.util;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class URLUtil {
    static {
        ReportUtil.by(1960345315);
    }

    public static String encode(String urlString, String enc) {
        // On failure, such as an unsupported charset, the input is returned unchanged.
        String encodeUrlString = urlString;
        try {
            encodeUrlString = URLEncoder.encode(urlString, enc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeUrlString;
    }


    public static String decode(String encodedString, String enc) {
        // On failure decode returns an empty string, unlike encode.
        String decodeString = "";
        try {
            decodeString = URLDecoder.decode(encodedString, enc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodeString;
    }
}
