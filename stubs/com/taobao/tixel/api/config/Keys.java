/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.config): the configuration keys that the
 * session bootstrap reads, each with its name in the session description and its default.
 */
package com.taobao.tixel.api.config;

import com.taobao.tixel.configuration.BitSet32Key;
import com.taobao.tixel.configuration.BooleanKey;
import com.taobao.tixel.configuration.IntegerKey;
import com.taobao.tixel.configuration.StringKey;

/**
 * Each key pairs a configuration name with its default, and the bit-set keys also take flag names
 * and values matched by index; in the two encoder factory keys the default 1 is the value paired
 * with "hardware", while the exporter flags key has no named flags.
 */
public class Keys {
    private static final String[] ENCODER_FLAG_NAMES = {"hardware", "realFrameRate"};
    private static final int[] ENCODER_FLAG_VALUES = {1, 2};

    public static final BooleanKey CAPTURE_RECORDING_HINT_BROKEN =
        new BooleanKey("camera_capture_recording_hint_broken", false);
    public static final IntegerKey EXPORTER_AUDIO_BITRATE = new IntegerKey("exporter_audio_bitrate", 128000);
    public static final BitSet32Key EXPORTER_FLAGS =
        new BitSet32Key("exporter_flags", 0, new String[0], new int[0]);
    public static final StringKey EXPORTER_VIDEO_MEDIA_CODEC_OPTIONS =
        new StringKey("exporter_video_media_codec_options", null);
    public static final StringKey EXPORTER_VIDEO_X264_OPTIONS = new StringKey("exporter_video_x264_options", null);
    public static final StringKey IMPORTER_VIDEO_X264_OPTIONS = new StringKey("importer_video_x264_options", null);
    public static final BooleanKey KEY_B_ENABLE_GRAPHICS_DEVICE_REPORT =
        new BooleanKey("enable_graphics_device_report", false);
    public static final BitSet32Key KEY_IMPORTER_MEDIA_POLICIES =
        new BitSet32Key("importer_media_policies", 0, new String[]{"fixDecoderColorDescription"}, new int[]{1});
    public static final BitSet32Key KEY_O_EXPORTER_DEFAULT_ENCODER_FACTORY_FLAGS =
        new BitSet32Key("exporter_default_encoder_factory_flags", 1, ENCODER_FLAG_NAMES, ENCODER_FLAG_VALUES);
    public static final BitSet32Key KEY_O_IMPORTER_DEFAULT_ENCODER_FACTORY_FLAGS =
        new BitSet32Key("importer_default_encoder_factory_flags", 1, ENCODER_FLAG_NAMES, ENCODER_FLAG_VALUES);
    public static final BooleanKey MEDIA_PLAYER_SEEK_MODE_SUPPORT =
        new BooleanKey("media_player_seek_mode_support", false);
    public static final BooleanKey RECORDER_MULTI_THREAD_RENDER = new BooleanKey("recorder_multi_thread_render", false);
    public static final BooleanKey RECORDER_VIDEO_ENCODER_USE_REAL_FRAME_RATE =
        new BooleanKey("recorder_video_encoder_use_real_frame_rate", false);
    public static final StringKey RECORDER_VIDEO_MEDIA_CODEC_OPTIONS =
        new StringKey("recorder_video_media_codec_options", null);
    public static final BooleanKey STABLE_CAMERA_CLIENT = new BooleanKey("stable_camera_client", false);
    public static final BooleanKey USE_BASIC_COMPOSITOR_IMPL = new BooleanKey("use_basic_compositor_impl", false);
    public static final BooleanKey USE_NATIVE_COMPOSITOR_IMPL = new BooleanKey("use_native_compositor_impl", false);
    public static final BooleanKey USE_RACE_RENDER = new BooleanKey("use_race_render", false);
}
