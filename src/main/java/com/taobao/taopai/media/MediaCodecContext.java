package com.taobao.taopai.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

/**
 * A configured MediaCodec with the format it was configured for.
 */
public class MediaCodecContext {
    public final MediaCodec codec;
    public final MediaFormat format;

    public MediaCodecContext(MediaCodec codec, MediaFormat format) {
        this.codec = codec;
        this.format = format;
    }

    public MediaCodec getCodec() {
        return codec;
    }

    public MediaFormat getFormat() {
        return format;
    }
}
