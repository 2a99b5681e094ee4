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

    public int getCropLeft(MediaFormat p0, int p1) {
        return 0;
    }

    public int getCropTop(MediaFormat p0, int p1) {
        return 0;
    }

    public int getCropRight(MediaFormat p0, int p1) {
        return 0;
    }

    public int getDisplayWidth(MediaFormat p0) {
        return 0;
    }

    public int getDisplayHeight(MediaFormat p0) {
        return 0;
    }

    public void fixColorDescription(MediaFormat p0, MediaFormat p1) {
    }

    public boolean isAudioFormatSupported(String p0) {
        return false;
    }

    public int getMaxInputSize(MediaFormat p0, int p1) {
        return 0;
    }

    public ColorDescription getColorDescription(MediaFormat p0) {
        return null;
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
