/*
 * Stand-in for the Aliyun media SDK (com.aliyun.player.nativeclass): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    public Object mNetworkRetryCount;
    public Object mNetworkTimeout;
}
