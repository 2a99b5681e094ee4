/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.config): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.config;

public class Keys {
    public static final int CAPTURE_RECORDING_HINT_BROKEN = 1;
    public static final int EXPORTER_AUDIO_BITRATE = 2;
    public static final int EXPORTER_FLAGS = 3;
    public static final int EXPORTER_VIDEO_MEDIA_CODEC_OPTIONS = 4;
    public static final int EXPORTER_VIDEO_X264_OPTIONS = 5;
    public static final int IMPORTER_VIDEO_X264_OPTIONS = 6;
    public static final int KEY_B_ENABLE_GRAPHICS_DEVICE_REPORT = 7;
    public static final int KEY_IMPORTER_MEDIA_POLICIES = 8;
    public static final int KEY_O_EXPORTER_DEFAULT_ENCODER_FACTORY_FLAGS = 9;
    public static final int KEY_O_IMPORTER_DEFAULT_ENCODER_FACTORY_FLAGS = 10;
    public static final int MEDIA_PLAYER_SEEK_MODE_SUPPORT = 11;
    public static final int RECORDER_MULTI_THREAD_RENDER = 12;
    public static final int RECORDER_VIDEO_ENCODER_USE_REAL_FRAME_RATE = 13;
    public static final int RECORDER_VIDEO_MEDIA_CODEC_OPTIONS = 14;
    public static final int STABLE_CAMERA_CLIENT = 15;
    public static final int USE_BASIC_COMPOSITOR_IMPL = 16;
    public static final int USE_NATIVE_COMPOSITOR_IMPL = 17;
    public static final int USE_RACE_RENDER = 18;
}
