/*
 * Stand-in for the video player (com.taobao.avplayer.common): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.avplayer.common;

import com.taobao.avplayer.player.TextureVideoView;

/** Told each time the video view's surface shows a new frame. */
public interface IDWSurfaceTextureListener {
    void updated(TextureVideoView view);
}
