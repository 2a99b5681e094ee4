/*
 * Checks the bitrate chosen when compressing a video whose metadata is faked through Robolectric's
 * media metadata shadow. A 640x480 clip keeps its size, and its 2 Mbit/s source bitrate is lowered
 * to the value of its tier.
 */
package com.alibaba.im.common.utils.video.compress;

import static org.junit.Assert.assertEquals;

import android.media.MediaMetadataRetriever;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class CompressFactorTest {

    @After
    public void tearDown() {
        // Metadata added through the shadow is static, so it is cleared after each test to keep
        // the entries for this path from reaching other tests.
        ShadowMediaMetadataRetriever.reset();
    }

    /** A 640x480 video at 2 Mbit/s sits in the 307200 pixel tier, which caps the bitrate at 832000. */
    @Test
    public void vgaVideoAboveTheTierCapGetsTheTierBitrate() {
        // The path need not exist, because the shadow answers by path from the entries added
        // below.
        String path = "/sdcard/DCIM/vga.mp4";
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_BITRATE, "2000000");

        CompressFactor factor = CompressFactor.computeCompressFactorNew(path);

        assertEquals(640, factor.targetWidth);
        assertEquals(480, factor.targetHeight);
        // 640 x 480 = 307200 pixels, and the source rate 2000000 is above that tier's 832000, so
        // the tier value is used while width and height stay unchanged.
        assertEquals(832000, factor.bitRate);
    }
}
