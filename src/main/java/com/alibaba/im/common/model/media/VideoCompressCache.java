package com.alibaba.im.common.model.media;

import android.alibaba.im.common.model.media.MediaCompress;

/**
 * What compressing a video gave, kept so that the same video need not be compressed again. The
 * original* fields describe the video before compression; they stay 0 where the compressor did
 * not tell them.
 */
public class VideoCompressCache {
    public String targetFilePath;
    public int width;
    public int height;
    public int originalWidth;
    public int originalHeight;
    /** Length of the video in milliseconds. */
    public long duration;
    public long size;
    public long originalSize;
    /** Bits per second of the compressed video. */
    public long bitrate;
    public long originalBitrate;
    /** Milliseconds the compression took. */
    public long compressConsume;

    public VideoCompressCache() {
    }

    public VideoCompressCache(MediaCompress result) {
        targetFilePath = result.filePath;
        width = result.width;
        height = result.height;
        size = result.size;
        duration = Math.max(result.duration, 0L);
        if (duration > 0) {
            bitrate = size * 8L * 1000L / duration;
        }
    }
}
