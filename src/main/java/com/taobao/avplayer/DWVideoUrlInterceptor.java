/*
 * Its one static method returns null whatever URL it is given.
 */
package com.taobao.avplayer;

public class DWVideoUrlInterceptor {
    public static String interceptVideoUrl(String p0) {
        return null;
    }
}
