/*
 * Stand-in for the media player (com.taobao.mediaplay.player): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.mediaplay.player;

/** A view that draws decoded frames and sizes itself to the video. */
public interface IMediaRenderView {
    void setVideoSize(int videoWidth, int videoHeight);
}
