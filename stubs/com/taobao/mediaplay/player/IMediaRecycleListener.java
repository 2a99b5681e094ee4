/*
 * Stand-in for the media player (com.taobao.mediaplay.player): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.mediaplay.player;

/** Told when the player behind a view was taken back for reuse. */
public interface IMediaRecycleListener {
    void onMediaRecycled();
}
