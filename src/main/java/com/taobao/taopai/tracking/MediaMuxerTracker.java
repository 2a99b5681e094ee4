package com.taobao.taopai.tracking;

import android.media.MediaFormat;

/**
 * Hears of a muxer starting, of every sample it writes, and of it stopping.
 */
public interface MediaMuxerTracker {
    void onStart();

    void onWriteMediaSimple(MediaFormat format);

    void onStop();
}
