/*
 * Static hooks for reporting the prepared state and the started or stopped state to a listener;
 * both method bodies are empty, so calls have no effect.
 */
package com.alibaba.sdk.android.mediaplayer.videoview;

public final class VideoStateNotifier {

    public static void notifyPrepared(VideoStateListener listener) {
    }

    public static void notifyStateChanged(VideoStateListener listener, boolean started) {
    }

}
