// Stand-in for the OpenIM (mobileim) SDK: ChannelStrategy, written from what the program's callers use.
package com.alibaba.mobileim.channel.service;

public class ChannelStrategy {
    /** Message sub types that the WW peer-to-peer business sends. */
    private static final int[] BIZ_WW_P2P_SUB_TYPES = {17, 21, 24, 25, 32, 80};

    public static boolean isBiz_WW_P2P(int subType) {
        for (int t : BIZ_WW_P2P_SUB_TYPES) {
            if (t == subType) {
                return true;
            }
        }
        return false;
    }
}
