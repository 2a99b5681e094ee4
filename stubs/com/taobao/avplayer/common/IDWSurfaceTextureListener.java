/*
 * Stand-in for the video player (com.taobao.avplayer.common): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.avplayer.common;

public interface IDWSurfaceTextureListener {
}
