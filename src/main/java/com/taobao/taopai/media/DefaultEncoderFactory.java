/*
 * Builds a configured MediaCodec encoder for a MediaFormat and returns it wrapped together with
 * that format, which it changes in place. Raw formats are first switched to AVC or AAC. Missing
 * video keys then get defaults, which the option string may override, and audio gets a bitrate.
 * flags is only stored and read back, target matters only in that 1 enables the export audio
 * bitrate, and the x264 options are only stored and returned here.
 */
package com.taobao.taopai.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.util.StringTokenizer;

/**
 * Creates MediaCodec encoders. Target 0 is the importer, 1 the exporter, 2 the recorder. Options
 * are "key=value" pairs separated by commas or semicolons and are applied to the video format; the
 * export audio bitrate applies to audio formats of the exporter.
 */
public class DefaultEncoderFactory implements EncoderFactory {
    private final int target;
    private final int flags;
    private String mVideoMediaCodecOptions;
    private String mX264EncoderOptions;
    private int mExportAudioBitrate;

    public DefaultEncoderFactory(int target, int flags) {
        this.target = target;
        this.flags = flags;
    }

    public int getTarget() {
        return target;
    }

    public int getFlags() {
        return flags;
    }

    public void setVideoMediaCodecOptions(String options) {
        this.mVideoMediaCodecOptions = options;
    }

    public void setX264EncoderOptions(String options) {
        this.mX264EncoderOptions = options;
    }

    public String getX264EncoderOptions() {
        return mX264EncoderOptions;
    }

    public void setExportAudioBitrate(int bitrate) {
        this.mExportAudioBitrate = bitrate;
    }

    @Override
    public Object createEncoder(MediaFormat format) throws Exception {
        String mime = format.getString(MediaFormat.KEY_MIME);
        // A raw format asks for the default encoder of its kind: AVC for video, AAC for audio.
        if (MediaFormat.MIMETYPE_VIDEO_RAW.equals(mime)) {
            mime = MediaFormat.MIMETYPE_VIDEO_AVC;
            format.setString(MediaFormat.KEY_MIME, mime);
        } else if (MediaFormat.MIMETYPE_AUDIO_RAW.equals(mime)) {
            mime = MediaFormat.MIMETYPE_AUDIO_AAC;
            format.setString(MediaFormat.KEY_MIME, mime);
        }
        if (mime.startsWith("video/")) {
            // The default bitrate is four times the pixel count: 1280 by 720 gives 3,686,400.
            // Width and height must both be in the format, or getInteger throws.
            setDefault(format, MediaFormat.KEY_BIT_RATE, format.getInteger(MediaFormat.KEY_WIDTH)
                * format.getInteger(MediaFormat.KEY_HEIGHT) * 4);
            setDefault(format, MediaFormat.KEY_FRAME_RATE, 30);
            setDefault(format, MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            // Options are applied after the defaults, so a pair such as bitrate=2000000 replaces
            // the computed value.
            applyOptions(format, mVideoMediaCodecOptions);
        } else if (mime.startsWith("audio/")) {
            // For target 1 with a positive export bitrate, that bitrate replaces any value already
            // in the format. Otherwise 128000 is used only when the format has no bitrate.
            if (1 == target && mExportAudioBitrate > 0) {
                format.setInteger(MediaFormat.KEY_BIT_RATE, mExportAudioBitrate);
            }
            setDefault(format, MediaFormat.KEY_BIT_RATE, 128000);
        }
        MediaCodec codec = MediaCodec.createEncoderByType(mime);
        // If configure rejects the format, the codec is released before the exception is rethrown,
        // so it is not left open.
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (RuntimeException e) {
            codec.release();
            throw e;
        }
        return new MediaCodecContext(codec, format);
    }

    private static void setDefault(MediaFormat format, String key, int value) {
        if (!format.containsKey(key)) {
            format.setInteger(key, value);
        }
    }

    private static void applyOptions(MediaFormat format, String options) {
        if (null == options) {
            return;
        }
        StringTokenizer st = new StringTokenizer(options, ",;");
        while (st.hasMoreTokens()) {
            String pair = st.nextToken().trim();
            int eq = pair.indexOf('=');
            // Skips a pair with no '=' or with nothing before it. An empty value fails to parse
            // and is stored as an empty string.
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).trim();
            try {
                // A whole number is stored as an integer key and anything else as a string:
                // frame-rate=24 stores 24, while 1.5 fails to parse and is stored as the string
                // "1.5".
                format.setInteger(key, Integer.parseInt(value));
            } catch (NumberFormatException e) {
                format.setString(key, value);
            }
        }
    }
}
