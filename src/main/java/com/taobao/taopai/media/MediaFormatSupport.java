package com.taobao.taopai.media;

import android.media.MediaFormat;

public class MediaFormatSupport {
    public static Object getAudioChannelCount(MediaFormat p0) {
        return null;
    }

    public static Object getAudioSampleRate(MediaFormat p0) {
        return null;
    }

    public float getFrameRateF(MediaFormat p0, int p1) {
        return 0f;
    }

    public long getDuration(MediaFormat p0, int p1) {
        return 0L;
    }

    public static void setFrameCount(MediaFormat p0, long p1) {
    }
}
