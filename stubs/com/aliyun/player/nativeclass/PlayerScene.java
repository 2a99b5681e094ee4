/*
 * Stand-in for the Aliyun media SDK (com.aliyun.player.nativeclass): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.aliyun.player.nativeclass;

public class PlayerScene {
    public static final PlayerScene LIVE = null;
    public static final PlayerScene LONG = null;
    public static final PlayerScene MEDIUM = null;
    public static final PlayerScene SHORT = null;
}
