/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.android.media): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.android.media;

import android.media.MediaFormat;
import com.taobao.tixel.graphics.color.ColorDescription;

public class MediaFormatSupport {
    public static boolean isAudio(Object p0) {
        return false;
    }

    public static int getInteger(MediaFormat p0, String p1, int p2) {
        return 0;
    }

    public static boolean isVideo(String p0) {
        return false;
    }

    public static long getDuration(MediaFormat p0, Object p1) {
        return 0L;
    }

    private static int intOr(MediaFormat f, String key, int def) {
        return null != f && f.containsKey(key) ? f.getInteger(key) : def;
    }

    public static int getCropLeft(MediaFormat p0, int p1) {
        return intOr(p0, "crop-left", p1);
    }

    public static int getCropTop(MediaFormat p0, int p1) {
        return intOr(p0, "crop-top", p1);
    }

    /** Inclusive right edge of the crop rectangle. */
    public static int getCropRight(MediaFormat p0, int p1) {
        return intOr(p0, "crop-right", p1);
    }

    public static int getCropBottom(MediaFormat p0, int p1) {
        return intOr(p0, "crop-bottom", p1);
    }

    public static int getDisplayWidth(MediaFormat p0) {
        int w = intOr(p0, MediaFormat.KEY_WIDTH, 0);
        if (null != p0 && p0.containsKey("crop-left") && p0.containsKey("crop-right")) {
            w = getCropRight(p0, w - 1) - getCropLeft(p0, 0) + 1;
        }
        return w;
    }

    public static int getDisplayHeight(MediaFormat p0) {
        int h = intOr(p0, MediaFormat.KEY_HEIGHT, 0);
        if (null != p0 && p0.containsKey("crop-top") && p0.containsKey("crop-bottom")) {
            h = getCropBottom(p0, h - 1) - getCropTop(p0, 0) + 1;
        }
        return h;
    }

    /** Copies the colour keys of the source format that the target lacks. */
    public static void fixColorDescription(MediaFormat p0, MediaFormat p1) {
        if (null == p0 || null == p1) {
            return;
        }
        for (String key : new String[]{"color-standard", "color-range", "color-transfer"}) {
            if (p0.containsKey(key) && !p1.containsKey(key)) {
                p1.setInteger(key, p0.getInteger(key));
            }
        }
    }

    public static boolean isAudioFormatSupported(String p0) {
        return MediaFormat.MIMETYPE_AUDIO_AAC.equals(p0);
    }

    public static int getMaxInputSize(MediaFormat p0, int p1) {
        return intOr(p0, MediaFormat.KEY_MAX_INPUT_SIZE, p1);
    }

    public static ColorDescription getColorDescription(MediaFormat p0) {
        return new ColorDescription();
    }

    public static Object getMediaType(MediaFormat p0, Object p1) {
        return null;
    }

    public static int getAudioSampleRate(MediaFormat p0) {
        return 0;
    }

    public static int getAudioChannelMask(MediaFormat p0) {
        return 0;
    }

    public static int getAudioSampleEncoding(MediaFormat p0) {
        return 0;
    }

    public static Object getAudioChannelCount(MediaFormat p0) {
        return null;
    }
}
