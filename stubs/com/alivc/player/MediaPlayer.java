/*
 * Stand-in for the AliVC media player SDK (com.alivc.player): its listener types and scaling
 * modes, as the program's player view uses them. Playback is handed on to android.media.MediaPlayer
 * (see AliVcMediaPlayer).
 */
package com.alivc.player;

public class MediaPlayer {

    public enum VideoScalingMode {
        VIDEO_SCALING_MODE_SCALE_TO_FIT,
        VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
    }

    public interface MediaPlayerCompletedListener {
        void onCompleted();
    }

    public interface MediaPlayerErrorListener {
        void onError(int errorCode, int extra);
    }

    public interface MediaPlayerInfoListener {
        void onInfo(int what, int extra);
    }

    public interface MediaPlayerPreparedListener {
        void onPrepared();
    }

    public interface MediaPlayerSeekCompleteListener {
        void onSeekCompleted();
    }

    public interface MediaPlayerStopedListener {
        void onStopped();
    }

    public interface MediaPlayerVideoSizeChangeListener {
        void onVideoSizeChange(int width, int height);
    }

    public interface MediaPlayerBufferingUpdateListener {
        void onBufferingUpdateListener(int percent);
    }
}
