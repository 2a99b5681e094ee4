/*
 * Stand-in for the live room SDK (com.taobao.taolive.sdk.model.common): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taolive.sdk.model.common;

public class VideoInfo {
    public boolean fetchCommentsUseMtop;
    public String liveId;
}
