/*
 * A single shared instance whose getHandler answers null, so a caller must check for null before
 * posting to it.
 */
package com.alibaba.mobileim.channel;

public class WxThreadHandler {
    public android.os.Handler getHandler() { return null; }
    public static com.alibaba.mobileim.channel.WxThreadHandler getInstance() { return WxThreadHandlerHolder.INSTANCE; }

    private static final class WxThreadHandlerHolder {
        static final WxThreadHandler INSTANCE = new WxThreadHandler();
    }
}
