/*
 * Stand-in for the Aliyun media SDK (com.aliyun.player.nativeclass): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.aliyun.player.nativeclass;

public class TrackInfo {
    public static Object Type;
    public Object codecName;

    public boolean getType() {
        return false;
    }
}
