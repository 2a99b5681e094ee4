/*
 * Stand-in for the media player (com.taobao.mediaplay.player): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.mediaplay.player;

/** Told each time a looping video reaches its end and starts again. */
public interface IMediaLoopCompleteListener {
    void onLoopCompletion();
}
