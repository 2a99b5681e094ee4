/*
 * Stand-in for the Aliyun media SDK (com.aliyun.player.source): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.aliyun.player.source;

public class UrlSource {
    private Object mUri;

    public void setUri(Object p0) {
        this.mUri = p0;
    }
}
