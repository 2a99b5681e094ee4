package com.taobao.taopai.media;

import android.media.MediaFormat;

/**
 * Creates the encoder for an output format: a MediaCodecContext, or a software encoder context.
 */
public interface EncoderFactory {
    Object createEncoder(MediaFormat format) throws Exception;
}
