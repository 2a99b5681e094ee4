/*
 * Stand-in for the Aliyun media SDK (com.aliyun.player.videoview): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.aliyun.player.videoview;

public class AliDisplayView {
    public static Object DisplayViewType;
    private Object mPreferDisplayView;

    public void setPreferDisplayView(Object p0) {
        this.mPreferDisplayView = p0;
    }

    public Object addOnLayoutChangeListener(Object p0) {
        return null;
    }
}
