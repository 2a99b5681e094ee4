package com.taobao.taopai.media;

import android.media.MediaFormat;

public class EncoderFactory {
    public Object createEncoder(MediaFormat p0) {
        return null;
    }
}
