/*
 * Stand-in for the media player (com.taobao.mediaplay.player): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.mediaplay.player;

public class MediaAspectRatio {
    public static final int DW_CENTER_CROP = 1;
    public static final int DW_FIT_CENTER = 2;
    public static final int DW_FIT_X_Y = 3;
}
