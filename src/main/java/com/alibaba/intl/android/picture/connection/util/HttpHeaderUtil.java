package com.alibaba.intl.android.picture.connection.util;

import java.util.Map;

/**
 * Http headers of image requests.
 */
public class HttpHeaderUtil {

    private static final String ACCEPT_KEY = "Accept";
    private static final String ACCEPT_DEFAULT = "image/webp,image/*,*/*;q=0.8";
    private static final String ACCEPT_WITH_AVIF = "image/avif," + ACCEPT_DEFAULT;

    /**
     * The Accept header of an image request: an "Accept" value given in the request's extra data
     * wins; else the formats the decoders read, AVIF first when it is enabled.
     */
    public static String getAcceptForHeader(Map<String, ?> extData, boolean enableAVIF) {
        if (extData != null) {
            Object accept = extData.get(ACCEPT_KEY);
            if (accept instanceof String && !((String) accept).isEmpty()) {
                return (String) accept;
            }
        }
        return enableAVIF ? ACCEPT_WITH_AVIF : ACCEPT_DEFAULT;
    }
}
