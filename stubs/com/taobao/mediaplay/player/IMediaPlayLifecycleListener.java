/*
 * Stand-in for the media player (com.taobao.mediaplay.player): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.mediaplay.player;

import com.taobao.mediaplay.MediaPlayScreenType;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** The playback events of a video view. */
public interface IMediaPlayLifecycleListener {
    void onMediaStart();

    void onMediaPause(boolean auto);

    void onMediaPlay();

    void onMediaSeekTo(int currentPosition);

    void onMediaPrepared(IMediaPlayer player);

    void onMediaError(IMediaPlayer player, int what, int extra);

    void onMediaInfo(IMediaPlayer player, long what, long extra, long info, Object object);

    void onMediaComplete();

    void onMediaClose();

    void onMediaProgressChanged(int currentPosition, int bufferPercent, int duration);

    void onMediaScreenChanged(MediaPlayScreenType screenType);
}
