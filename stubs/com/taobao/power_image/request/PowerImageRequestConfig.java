/*
 * Stand-in for the PowerImage Flutter image bridge: one image request from the Dart side. src
 * holds the request's source fields ("src" is the image's address, others are the caller's
 * options); width and height are the wanted size in pixels, 0 when not given.
 */
package com.taobao.power_image.request;

import java.util.Map;

public class PowerImageRequestConfig {
    public Map<String, Object> src;
    public int width;
    public int height;

    /** The image's address: the "src" field of the source, null when absent. */
    public String srcString() {
        if (src == null) {
            return null;
        }
        Object value = src.get("src");
        return value == null ? null : String.valueOf(value);
    }
}
