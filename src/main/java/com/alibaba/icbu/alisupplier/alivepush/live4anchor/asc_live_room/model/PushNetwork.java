/*
 * Plain int network levels, not an IntDef, where a lower value is better;
 * AliyunPushUtils.getNetworkStatus returns them.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.model;

public class PushNetwork {

    public final static int AscNetworkExcellent = 0;
    public final static int AscNetworkGood = 1;
    public final static int AscNetworkBad = 2;

}
