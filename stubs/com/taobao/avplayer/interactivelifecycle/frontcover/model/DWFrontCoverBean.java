/*
 * Stand-in for the video player (com.taobao.avplayer.interactivelifecycle.frontcover.model): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.avplayer.interactivelifecycle.frontcover.model;

public class DWFrontCoverBean {
    public DWFrontCoverBean(long p0, Object p1, String p2) {
    }
}
