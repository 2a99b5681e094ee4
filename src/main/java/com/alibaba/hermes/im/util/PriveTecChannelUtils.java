/*
 * Holds one process-wide channel value from 0 to 2, starting at CHANNEL_BOTH; setChannel stores
 * any out-of-range value as CHANNEL_BOTH.
 */
package com.alibaba.hermes.im.util;

public class PriveTecChannelUtils {

    public static final int CHANNEL_IM = 0;
    public static final int CHANNEL_PUSH = 1;
    public static final int CHANNEL_BOTH = 2;

    private static int channel = CHANNEL_BOTH;

    public static void setChannel(int value) {
        if (value < CHANNEL_IM || value > CHANNEL_BOTH) {
            channel = CHANNEL_BOTH;
            return;
        }
        channel = value;
    }

    public static int getChannel() {
        return channel;
    }
}
