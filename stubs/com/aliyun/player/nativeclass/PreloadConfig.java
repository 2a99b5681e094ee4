/*
 * Stand-in for the Aliyun media SDK (com.aliyun.player.nativeclass): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.aliyun.player.nativeclass;

public class PreloadConfig {
    private int mDuration;

    public void setDuration(int p0) {
        this.mDuration = p0;
    }
}
