/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.media.ff): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.media.ff;

public class AVSupport {
    public static Object getDefaultChannelLayout(int p0) {
        return null;
    }
}
