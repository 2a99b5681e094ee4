/*
 * Copies the audio samples of a media file into an already created MediaMuxer, starting at a given
 * time. It reads the file with a MediaExtractor, adds the audio track's format to the muxer as a
 * new track, and then writes each sample with its timestamp and flags until the extractor runs
 * out. The extractor is released even if reading fails.
 */
package com.taobao.gpuview.support.media.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioMuxer {

    public void start(MediaMuxer muxer, String audioFilePath, long starTimeUS) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
        extractor.setDataSource(audioFilePath);
        int audioTrackIndex = 0;
        int trackCount = extractor.getTrackCount();
        // Picks the last track whose MIME type starts with "audio/"; if there is none, track 0
        // stays selected.
        for (int i = 0; i < trackCount; i++) {
            MediaFormat extraFormat = extractor.getTrackFormat(i);
            String mimeType = extraFormat.getString(MediaFormat.KEY_MIME);
            if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("audio/")) {
                audioTrackIndex = i;
            }
        }
        extractor.selectTrack(audioTrackIndex);
        MediaFormat audioMediaFormat = extractor.getTrackFormat(audioTrackIndex);

        int audioTrack = muxer.addTrack(audioMediaFormat);
        // Reading starts at the sync sample closest to starTimeUS, so the first sample's time can
        // differ from the requested start.
        extractor.seekTo(starTimeUS, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        ByteBuffer byteBuffer = ByteBuffer.allocate(256 * 1024);
        boolean sawEOS = false;
        // Samples are written 100 bytes into the buffer, and the same offset is set in the
        // BufferInfo so the muxer reads from that position.
        int offset = 100;
        MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
        while (!sawEOS) {
            videoBufferInfo.offset = offset;
            videoBufferInfo.size = extractor.readSampleData(byteBuffer, offset);
            // readSampleData returns a negative size once no samples remain, which ends the loop
            // without writing.
            if (videoBufferInfo.size < 0) {
                sawEOS = true;
                videoBufferInfo.size = 0;
            } else {
                videoBufferInfo.presentationTimeUs = extractor.getSampleTime();
                videoBufferInfo.flags = extractor.getSampleFlags();
                muxer.writeSampleData(audioTrack, byteBuffer, videoBufferInfo);
                extractor.advance();
            }
        }
        } finally {
            extractor.release();
        }
    }
}
