/*
 * Stand-in for the AliVC media/RTC SDK (com.alivc.player): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alivc.player;

public class MediaPlayer {
    public static Object VideoScalingMode;

    public interface MediaPlayerCompletedListener {
    }

    public interface MediaPlayerErrorListener {
    }

    public interface MediaPlayerInfoListener {
    }

    public interface MediaPlayerPreparedListener {
    }

    public interface MediaPlayerSeekCompleteListener {
    }

    public interface MediaPlayerStopedListener {
    }

    public interface MediaPlayerVideoSizeChangeListener {
    }
}
