package com.cyrarex.kakalib.util;

/**
 * Addresses of product pictures at the size a view needs.
 */
public class TbCdn {

    /**
     * The picture's address for the given size type. Pictures are served here at their own
     * size, so the address is returned as it is.
     */
    public static String appendingCdnType(String url, int type) {
        return url;
    }
}
