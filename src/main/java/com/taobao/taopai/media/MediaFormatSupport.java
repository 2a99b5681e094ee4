package com.taobao.taopai.media;

import android.media.MediaFormat;

/**
 * Reads and writes MediaFormat keys, with a default for a key that is missing.
 */
public class MediaFormatSupport {

    public static final String KEY_FRAME_COUNT = "frame-count";

    public static int getAudioChannelCount(MediaFormat format) {
        return format.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 0;
    }

    public static int getAudioSampleRate(MediaFormat format) {
        return format.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? format.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 0;
    }

    /**
     * The frame rate, stored either as a float or as an integer.
     */
    public static float getFrameRateF(MediaFormat format, int defaultValue) {
        if (!format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            return defaultValue;
        }
        try {
            return format.getFloat(MediaFormat.KEY_FRAME_RATE);
        } catch (ClassCastException e) {
            return format.getInteger(MediaFormat.KEY_FRAME_RATE);
        }
    }

    /**
     * Duration in microseconds.
     */
    public static long getDuration(MediaFormat format, int defaultValue) {
        return format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : defaultValue;
    }

    public static void setFrameCount(MediaFormat format, long frameCount) {
        format.setLong(KEY_FRAME_COUNT, frameCount);
    }
}
