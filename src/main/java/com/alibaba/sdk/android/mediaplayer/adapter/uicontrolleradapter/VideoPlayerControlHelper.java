/*
 * Static helpers that take an IVideoPlayerControl but never read it: the getters return fixed
 * values (a rate of 1.0f, null for id and url), and the setters and listener registration have no
 * effect on the control.
 */
package com.alibaba.sdk.android.mediaplayer.adapter.uicontrolleradapter;

import com.alibaba.sdk.android.mediaplayer.videoview.VideoStateListener;

public final class VideoPlayerControlHelper {
    public static float getPlaybackRate(IVideoPlayerControl control) {
        return 1.0f;
    }

    public static String getVideoId(IVideoPlayerControl control) {
        // Callers must handle null here and from getVideoUrl.
        return null;
    }

    public static String getVideoUrl(IVideoPlayerControl control) {
        return null;
    }

    public static void addVideoStateListener(IVideoPlayerControl control, VideoStateListener listener) {
    }

    public static void setMuted(IVideoPlayerControl control, boolean mute) {
    }

    public static void setLooping(IVideoPlayerControl control, boolean looping) {
    }

    public static void setSeekPosition(IVideoPlayerControl control, long position) {
    }
}
