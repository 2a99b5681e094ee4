package com.alibaba.android.intl.subtitle;

/**
 * Told the current playback position, in seconds, so it can show the matching subtitle.
 */
public interface SubtitleCallback {
    void processChanged(double currentPosition);
}
