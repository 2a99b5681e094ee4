/*
 * Static helpers for configuring MediaCodec video encoders. They build a video format whose size
 * meets the codec's alignment, get the codec info of the encoder created for a MIME type, pick the
 * best AVC profile and level a codec lists, and check whether a profile is listed at all.
 */
package com.taobao.taopai.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import androidx.annotation.Nullable;

import com.taobao.tixel.math.MathUtil;

import java.io.IOException;

public class MediaCodecSupport {

    /**
     * Rounds each dimension with MathUtil.align2 to the codec's alignment for the type. The codec
     * must support mimeType with video capabilities.
     */
    public static MediaFormat createVideoFormat(final MediaCodecInfo codecInfo, String mimeType, int width, int height) {

        final MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
        final MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();

        int widthAlignment = videoCapabilities.getWidthAlignment();
        int heightAlignment = videoCapabilities.getHeightAlignment();

        final int alignedWidth = MathUtil.align2(width, widthAlignment);
        final int alignedHeight = MathUtil.align2(height, heightAlignment);

        final MediaFormat format = MediaFormat.createVideoFormat(mimeType, alignedWidth, alignedHeight);
        // When alignment changes a dimension, the last index within the requested size is recorded under the crop key.
        if (alignedWidth != width) {
            format.setInteger("crop-right", width - 1);
        }

        if (alignedHeight != height) {
            format.setInteger("crop-bottom", height - 1);
        }

        return format;
    }

    public static MediaCodecInfo findEncoderByType(String mimeType) throws IOException {

        // The codec is created only to read its info, and it is released even if getCodecInfo
        // throws.
        MediaCodec codec = MediaCodec.createEncoderByType(mimeType);
        try {
            return codec.getCodecInfo();
        } finally {
            codec.release();
        }
    }

    /**
     * Returns the highest level available for the given profile.
     */
    @Nullable
    public static MediaCodecInfo.CodecProfileLevel findHighestAVCLevel(
            @Nullable MediaCodecInfo.CodecProfileLevel[] levels,
            int targetProfile
    ) {

        if (null == levels) {
            return null;
        }

        // Among entries with the target profile, keeps the first one with the largest level. If
        // the profile's entries have levels 8 and 16, the 16 entry is returned; if no entry
        // matches, the result is null.
        MediaCodecInfo.CodecProfileLevel selected = null;

        for (MediaCodecInfo.CodecProfileLevel level : levels) {
            if (targetProfile != level.profile) {
                continue;
            }

            if (null == selected) {
                selected = level;
            }

            if (selected.level < level.level) {
                selected = level;
            }
        }

        return selected;
    }

    public static MediaCodecInfo.CodecProfileLevel findHighestAVCProfileLevel(
            @Nullable MediaCodecInfo.CodecProfileLevel[] levels,
            MediaFormat requestedFormat
    ) {

        // latency defaults to -1 when not specified
        int latency = com.taobao.tixel.android.media.MediaFormatSupport.getInteger(requestedFormat, MediaFormat.KEY_LATENCY, -1);

        // A requested latency of 0 skips High and Main and goes straight to Baseline. Any other
        // value, including the default -1, tries High, then Main, then Baseline, and returns the
        // first profile that has any level.
        if (latency != 0) {

            MediaCodecInfo.CodecProfileLevel candidat = findHighestAVCLevel(
                    levels,
                    MediaCodecInfo.CodecProfileLevel.AVCProfileHigh
            );
            if (null != candidat) {
                return candidat;
            }
        }

        if (latency != 0) {
            MediaCodecInfo.CodecProfileLevel candidat = findHighestAVCLevel(
                    levels,
                    MediaCodecInfo.CodecProfileLevel.AVCProfileMain
            );
            if (null != candidat) {
                return candidat;
            }
        }

        return findHighestAVCLevel(
                levels,
                MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline
        );
    }

    @Nullable
    public static MediaCodecInfo.CodecProfileLevel findHighestProfileLevel(
            @Nullable MediaCodecInfo encoderInfo,
            String mimeType,
            MediaFormat requestedFormat
    ) {

        // Only AVC is handled; any other MIME type, or a codec without capabilities for it, yields
        // null.
        final MediaCodecInfo.CodecCapabilities capabilities = encoderInfo.getCapabilitiesForType(mimeType);
        if (null == capabilities) {
            return null;
        }

        switch (mimeType) {
            case MediaFormat.MIMETYPE_VIDEO_AVC:
                return findHighestAVCProfileLevel(
                        capabilities.profileLevels,
                        requestedFormat
                );
        }

        return null;
    }

    public static boolean isProfileSupported(
            @Nullable MediaCodecInfo.CodecProfileLevel[] levels,
            int profile
    ) {

        // Returns true when any listed entry has the profile, whatever its level; null levels
        // count as unsupported.
        if (null == levels) {
            return false;
        }

        for (MediaCodecInfo.CodecProfileLevel level : levels) {
            if (level.profile == profile) {
                return true;
            }
        }

        return false;
    }
}
