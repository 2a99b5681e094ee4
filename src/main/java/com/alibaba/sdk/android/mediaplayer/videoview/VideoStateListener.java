// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.videoview;

/**
 * Implementers must define the seven methods without a body; the other eight default to doing
 * nothing. VideoStateListenerAdapter gives empty bodies to those seven, so a subclass of it
 * overrides only what it needs.
 */
public interface VideoStateListener {
    void onLoadingChanged(boolean arg0);
    default void onLoopCompletion() {}
    default void onMediaRecycled() {}
    void onRenderedFirstFrame(int arg0, int arg1);
    default void onRequestGlobalMuteState(boolean arg0) {}
    default void onVideoComplete() {}
    void onVideoError(String arg0, String arg1);
    void onVideoPause();
    void onVideoPlay();
    default void onVideoPrepared(long arg0) {}
    default void onVideoProgress(int arg0, int arg1, float arg2) {}
    default void onVideoRelease() {}
    void onVideoSizeChanged(int arg0, int arg1);
    void onVideoStart();
    default void onVideoViewSizeChanged(int arg0, int arg1, int arg2, int arg3) {}
}
