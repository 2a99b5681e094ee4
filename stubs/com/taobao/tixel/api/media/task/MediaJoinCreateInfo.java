/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.media.task): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.media.task;

/** The pieces a join task made, in order. */
public class MediaJoinCreateInfo {
    public MediaClipCreateInfo[] clipList = new MediaClipCreateInfo[0];
}
