/*
 * Holds one process-wide channel setting as a static int, which defaults to 2 (CHANNEL_BOTH).
 */
package com.taobao.daldafen.module.im.utils;

public class PriveTecChannelUtils {

    public static final int CHANNEL_IM = 0;
    public static final int CHANNEL_PUSH = 1;
    public static final int CHANNEL_BOTH = 2;
    private static int channel = 2;

    public static void setChannel(Integer type) {
        // Any value outside 0..2 falls back to CHANNEL_BOTH.
        if (type >= 0 && type <= 2)
            channel = type;
        else
            channel = 2;
    }

    public static int getChannel() {
        return channel;
    }

}
