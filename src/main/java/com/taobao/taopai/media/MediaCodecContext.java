package com.taobao.taopai.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

public class MediaCodecContext {
    public MediaCodecContext(MediaCodec p0, MediaFormat p1) {
    }
}
