/*
 * Stand-in for the Aliyun media SDK (com.aliyun.player.bean): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.aliyun.player.bean;

public class InfoCode {
    public static Object BufferedPosition;
    public static Object CurrentPosition;
    public static Object LocalCacheLoaded;
    public static Object LoopingStart;
    public static Object SwitchToSoftwareVideoDecoder;
}
