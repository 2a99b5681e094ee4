/*
 * Transcodes a source video into an MPEG-4 file: the video track is decoded onto a surface,
 * redrawn and re-encoded as H.264 at a computed size and bit rate, while audio samples are copied
 * without decoding. convertVideo checks its inputs, computes a CompressFactor, opens two
 * extractors on the same source plus a muxer, registers the audio track, then runs writeVideoTrack
 * before writeAudioTrack. Extractors, codecs, surface and muxer live in fields so prepareEncoder
 * can create them and releaseCoder can tear them all down in a finally block. The muxer is started
 * inside the video loop once the video track exists, so audio is written only after video.
 */
package android.alibaba.support.video.compress;

import android.alibaba.support.video.compress.listner.InnerProgressListener;
import android.alibaba.support.video.compress.muxer.CodecInputSurface;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.mediastore.MediaStoreUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Holds the whole codec pipeline of one conversion in fields, so calls on one instance must not
 * overlap.
 */
public class VideoCompressController {
    private static final String TAG = "VideoCompress";
    public static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video
    private static final int FRAME_RATE = 25; // 25fps
    private static final int IFRAME_INTERVAL = 10; // 10 seconds between I-frames
    /**
     * Wait of 2500 microseconds (2.5 ms) on every dequeue call, so a busy codec makes a pass
     * return instead of blocking.
     */
    private static final int TIMEOUT_USEC = 2500;
    /**
     * Sentinel returned by selectTrack when no track matches, and also the starting value of the
     * muxer video track index, meaning no track has been added yet.
     */
    private static final int MEDIATYPE_NOT_AUDIO_VIDEO = -233;
    // upper bound of transcoding loop iterations before giving up
    private static final int LOOP_NUM_THRESHOLD = 432000;

    private MediaExtractor mAudioExtractor;
    private MediaExtractor mVideoExtractor;
    private MediaMuxer mMediaMuxer;
    private MediaCodec mEncoder;
    private MediaCodec mDecoder;
    private CodecInputSurface mInputSurface;
    private MediaCodec.BufferInfo mBufferInfo;

    /**
     * Kept so getCompressFactor can report it after convertVideo, including when the conversion
     * later throws.
     */
    private CompressFactor mCompressFactor;

    /**
     * Tries to obtain the encoder for the given format. Throws exception if this fails.
     */
    private void prepareEncoder(MediaFormat mediaFormat, int width, int height, int bitRate) throws IOException {
        // Order matters: the encoder is configured before createInputSurface, the surface is made
        // current and its renderer created before the decoder is configured to output onto it, and
        // the encoder uses the target size while the decoder keeps the source format.
        mBufferInfo = new MediaCodec.BufferInfo();

        MediaFormat outputFormat = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        // Set some properties.  Failing to specify some of these can cause the MediaCodec
        // configure() call to throw an unhelpful exception.
        outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);

        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        mEncoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mInputSurface = new CodecInputSurface(mEncoder.createInputSurface());
        mInputSurface.makeCurrent();
        mEncoder.start();

        String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
        mDecoder = MediaCodec.createDecoderByType(mime);
        // The decoder gets mInputSurface.getSurface() as its output, so decoded frames never reach
        // byte buffers; they are drawn and passed to the encoder through this surface.
        mInputSurface.createRender();
        mDecoder.configure(mediaFormat, mInputSurface.getSurface(), null, 0);
        mDecoder.start();
    }

    /**
     * Releases extractors, codecs, input surface and muxer.
     */
    private void releaseCoder() {
        // Each resource is nulled after release, so a second call does nothing.
        if (mVideoExtractor != null) {
            mVideoExtractor.release();
            mVideoExtractor = null;
        }
        if (mAudioExtractor != null) {
            mAudioExtractor.release();
            mAudioExtractor = null;
        }
        if (mEncoder != null) {
            mEncoder.stop();
            mEncoder.release();
            mEncoder = null;
        }
        if (mDecoder != null) {
            mDecoder.stop();
            mDecoder.release();
            mDecoder = null;
        }
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
        // Release sits in finally so the muxer is still released when stop throws, which
        // MediaMuxer does if it was never started.
        if (mMediaMuxer != null) {
            try {
                mMediaMuxer.stop();
            } finally {
                mMediaMuxer.release();
                mMediaMuxer = null;
            }
        }
    }

    /**
     * Returns the index of the first track whose MIME starts with "audio/" or "video/"; for tracks
     * [video/avc, audio/mp4a-latm] and isAudio true this gives 1, and with no match it gives
     * MEDIATYPE_NOT_AUDIO_VIDEO.
     */
    private int selectTrack(MediaExtractor extractor, boolean isAudio) {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (isAudio) {
                if (mime.startsWith("audio/")) {
                    return i;
                }
            } else {
                if (mime.startsWith("video/")) {
                    return i;
                }
            }
        }
        return MEDIATYPE_NOT_AUDIO_VIDEO;
    }

    /**
     * Copies the audio track samples of the source into the muxer.
     */
    private long writeAudioTrack(
            MediaExtractor inputAudioExtractor,
            MediaMuxer inputMediaMuxer,
            MediaCodec.BufferInfo outputBufferInfo,
            long startMs,
            long endMs,
            int outoutVideoTrack) throws Exception {
        // Returns the time of the first sample written when startMs is positive, else -1. Only the
        // audio track is selected, so getSampleTrackIndex yields that index or -1, and the loop
        // ends on a negative read size, on -1, or when a sample reaches endMs.
        ByteBuffer inputBuffer = null;
        int inputBufferSize = -1;
        long newStartMs = -1;
        int audioInputTrack = selectTrack(inputAudioExtractor, true);
        if (audioInputTrack >= 0) {
            inputAudioExtractor.selectTrack(audioInputTrack);
            MediaFormat inputFormat = inputAudioExtractor.getTrackFormat(audioInputTrack);
            // KEY_MAX_INPUT_SIZE is the largest single sample, so one buffer holds any sample read
            // below.
            inputBufferSize = inputFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);

            // SEEK_TO_PREVIOUS_SYNC can land before startMs, which is why newStartMs records the
            // time actually reached.
            if (startMs > 0) {
                inputAudioExtractor.seekTo(startMs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            } else {
                inputAudioExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            inputBuffer = ByteBuffer.allocateDirect(inputBufferSize);

            boolean outputDone = false;
            while (!outputDone) {
                int sampleTrackIndex = inputAudioExtractor.getSampleTrackIndex();
                if (sampleTrackIndex == audioInputTrack) {
                    outputBufferInfo.size = inputAudioExtractor.readSampleData(inputBuffer, 0);
                    if (outputBufferInfo.size < 0) {
                        outputBufferInfo.size = 0;
                        outputDone = true;
                    } else {
                        outputBufferInfo.presentationTimeUs = inputAudioExtractor.getSampleTime();
                        if (startMs > 0 && newStartMs == -1) {
                            newStartMs = outputBufferInfo.presentationTimeUs;
                        }
                        // A negative endMs means no end limit; convertVideo always passes -1.
                        if (endMs < 0 || outputBufferInfo.presentationTimeUs < endMs) {
                            outputBufferInfo.offset = 0;
                            outputBufferInfo.flags = inputAudioExtractor.getSampleFlags();
                            // The BufferInfo passed in is reused: size, time, offset and flags are
                            // overwritten for each sample.
                            inputMediaMuxer.writeSampleData(outoutVideoTrack, inputBuffer, outputBufferInfo);
                            inputAudioExtractor.advance();
                        } else {
                            outputDone = true;
                        }
                    }
                } else if (sampleTrackIndex == -1) {
                    outputDone = true;
                }
            }
            inputAudioExtractor.unselectTrack(audioInputTrack);
        }
        return newStartMs;
    }

    /**
     * Decodes the video track of the source and re-encodes it into the muxer.
     */
    private long writeVideoTrack(
            MediaExtractor inputVideoExtractor,
            CompressFactor compressFactor,
            InnerProgressListener progressListener,
            long startMs,
            long endMs) throws RuntimeException, IOException {
        // Each outer pass feeds at most one sample into the decoder, then drains encoder output
        // into the muxer and decoder output onto the surface until both report try-again. Returns
        // the time of the first rendered frame when startMs is positive, else -1.
        long newStartMs = -1;

        // Muxer track index of the encoded video
        int outputTrack = MEDIATYPE_NOT_AUDIO_VIDEO;
        int videoTrackIndex = selectTrack(inputVideoExtractor, false);
        if (videoTrackIndex >= 0) {
            inputVideoExtractor.selectTrack(videoTrackIndex);
            if (startMs > 0) {
                inputVideoExtractor.seekTo(startMs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            } else {
                inputVideoExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }

            boolean outputDone = false;
            boolean inputDone = false;
            boolean decoderParseDone = false;

            MediaFormat inputFormat = inputVideoExtractor.getTrackFormat(videoTrackIndex);
            // Codecs are created only when a video track exists, so mEncoder and mDecoder stay
            // null otherwise.
            prepareEncoder(inputFormat, compressFactor.targetWidth, compressFactor.targetHeight, compressFactor.bitRate);
            mDecoder.getInputBuffers();
            mEncoder.getOutputBuffers();

            int loopCount = 0;

            while (!outputDone) {
                // Guard against a loop that never sees end-of-stream: once 432,001 passes have
                // run, the next check throws.
                if (loopCount > LOOP_NUM_THRESHOLD) {
                    throw new RuntimeException("dead cycle when compress video!");
                }
                loopCount++;

                if (!inputDone) {
                    boolean eof = false;
                     // A sample is copied with its timestamp into a free decoder input buffer; if
                     // none frees up within the timeout, advance is skipped and the same sample is
                     // retried next pass.
                     int index = inputVideoExtractor.getSampleTrackIndex();
                                if (index == videoTrackIndex) {
                                    int inputBufIndex = mDecoder.dequeueInputBuffer(TIMEOUT_USEC);
                                    if (inputBufIndex >= 0) {
                                        ByteBuffer inputBuffer = mDecoder.getInputBuffer(inputBufIndex);
                                        int chunkSize = inputVideoExtractor.readSampleData(inputBuffer, 0);
                                        if (chunkSize < 0) {
                                            mDecoder.queueInputBuffer(inputBufIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                            inputDone = true;
                                        } else {
                                            mDecoder.queueInputBuffer(inputBufIndex, 0, chunkSize, inputVideoExtractor.getSampleTime(), 0);
                                            inputVideoExtractor.advance();
                                        }
                                    }
                                } else if (index == -1) {
                                    eof = true;
                                }
                    // When the extractor has no more samples, an empty end-of-stream buffer is
                    // queued; without a free buffer this is retried next pass.
                    if (eof) {
                        int inputBufIndex = mDecoder.dequeueInputBuffer(TIMEOUT_USEC);
                        if (inputBufIndex >= 0) {
                            mDecoder.queueInputBuffer(inputBufIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        }
                    }
                }

                // The encoder is polled first and any result but try-again loops back to it, so
                // the decoder is polled only when the encoder has nothing ready; the loop ends
                // once both flags are false.
                boolean decoderOutputAvailable = !decoderParseDone;
                boolean encoderOutputAvailable = true;
                while (decoderOutputAvailable || encoderOutputAvailable) {
                    int outputBufIndex = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
                    if (outputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        encoderOutputAvailable = false;
                    } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        // nothing to do
                    } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        final MediaFormat newFormat = mEncoder.getOutputFormat();

                        // The guard means the video track is added and the muxer started once,
                        // whether triggered here or by the codec config branch below.
                        if (outputTrack == MEDIATYPE_NOT_AUDIO_VIDEO) {
                            outputTrack = mMediaMuxer.addTrack(newFormat);
                            mMediaMuxer.start();
                        }
                    } else if (outputBufIndex < 0) {
                        throw new RuntimeException("unexpected result from mEncoder.dequeueOutputBuffer: " + outputBufIndex);
                    } else {
                        ByteBuffer encoderOutputBuffer = mEncoder.getOutputBuffer(outputBufIndex);

                        if (encoderOutputBuffer == null) {
                            throw new RuntimeException("encoderOutputBuffer " + outputBufIndex + " was null");
                        }

                        // Buffers of 0 or 1 byte are not written but still checked for
                        // end-of-stream and released.
                        if (mBufferInfo.size > 1) {
                            // Codec config buffers are never written as samples; only the first
                            // one, arriving before any track exists, builds the track format.
                            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                                mMediaMuxer.writeSampleData(outputTrack, encoderOutputBuffer, mBufferInfo);
                            } else if (outputTrack == MEDIATYPE_NOT_AUDIO_VIDEO) {
                                // split the codec config data into SPS and PPS at the last start code
                                final byte[] csd = new byte[mBufferInfo.size];
                                // Limit and position restrict the copy to this buffer's valid
                                // range.
                                encoderOutputBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
                                encoderOutputBuffer.position(mBufferInfo.offset);
                                encoderOutputBuffer.get(csd);
                                ByteBuffer sps = null;
                                ByteBuffer pps = null;
                                // Scans backwards for the last 00 00 00 01 whose final byte sits
                                // past index 3. With 20 bytes and that code at 12..15 (a = 15),
                                // sps gets bytes 0..11 and pps bytes 12..19, each keeping its
                                // start code; with no match both stay null and the track is added
                                // without csd entries.
                                for (int a = mBufferInfo.size - 1; a >= 0; a--) {
                                    if (a > 3) {
                                        if (csd[a] == 1 && csd[a - 1] == 0 && csd[a - 2] == 0 && csd[a - 3] == 0) {
                                            sps = ByteBuffer.allocate(a - 3);
                                            pps = ByteBuffer.allocate(mBufferInfo.size - (a - 3));
                                            sps.put(csd, 0, a - 3).position(0);
                                            pps.put(csd, a - 3, mBufferInfo.size - (a - 3)).position(0);
                                            break;
                                        }
                                    } else {
                                        break;
                                    }
                                }

                                MediaFormat outputFormat = MediaFormat.createVideoFormat(MIME_TYPE, compressFactor.targetWidth,
                                        compressFactor.targetHeight);
                                if (sps != null && pps != null) {
                                    outputFormat.setByteBuffer("csd-0", sps);
                                    outputFormat.setByteBuffer("csd-1", pps);
                                }
                                outputTrack = mMediaMuxer.addTrack(outputFormat);
                                mMediaMuxer.start();
                            }
                        }

                        // Checked after writing, so the last data buffer still reaches the muxer
                        // before the outer loop ends.
                        outputDone = (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        // Render flag is false because encoder output goes to the muxer, not to a
                        // surface.
                        mEncoder.releaseOutputBuffer(outputBufIndex, false);
                    }
                    if (outputBufIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                        continue;
                    }
                    if (!decoderParseDone) {
                        outputBufIndex = mDecoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
                        if (outputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            decoderOutputAvailable = false;
                        } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            // nothing to do
                        } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            mDecoder.getOutputFormat();
                        } else if (outputBufIndex < 0) {
                            throw new RuntimeException(
                                    "unexpected result from mDecoder.dequeueOutputBuffer: " + outputBufIndex);
                        } else {
                            // Empty decoder buffers carry no frame, so they are not rendered.
                            boolean doRender = mBufferInfo.size != 0;

                            // The forced end-of-stream flag is what signals the encoder below;
                            // convertVideo passes endMs = -1, so this never triggers from there.
                            if (endMs > 0 && mBufferInfo.presentationTimeUs >= endMs) { //达到所需时长，跳出循环
                                doRender = false;
                                mBufferInfo.flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                                inputDone = true;
                                decoderParseDone = true;
                            }
                            // Frames before startMs are dropped; the first frame at or after it is
                            // recorded as newStartMs.
                            if (startMs > 0 && newStartMs == -1) {
                                if (mBufferInfo.presentationTimeUs < startMs) {
                                    doRender = false;
                                } else {
                                    newStartMs = mBufferInfo.presentationTimeUs;
                                }
                            }
                            // Releasing with render true sends the frame to the surface, which
                            // awaitNewImage then waits for.
                            mDecoder.releaseOutputBuffer(outputBufIndex, doRender);
                            if (doRender) {
                                boolean errorWait;
                                try {
                                    // A failed wait skips this frame instead of aborting the
                                    // conversion.
                                    mInputSurface.awaitNewImage();
                                    errorWait = false;
                                } catch (Exception e) {
                                    errorWait = true;
                                }

                                if (!errorWait) {
                                    mInputSurface.drawImage();
                                    // The time is multiplied by 1000, so 40,000 µs becomes
                                    // 40,000,000 ns.
                                    mInputSurface.setPresentationTime(mBufferInfo.presentationTimeUs * 1000);
                                    if (progressListener != null) {
                                        // Percentage of the duration: a frame at 5,000,000 with
                                        // duration 20,000,000 reports 25.0.
                                        float progress = (mBufferInfo.presentationTimeUs / (float) compressFactor.duration) * 100;
                                        progressListener.onProgress(progress);
                                    }
                                    // swapBuffers comes after the timestamp is set, handing the
                                    // drawn frame to the encoder.
                                    mInputSurface.swapBuffers();
                                }
                            }
                            // Decoder end-of-stream, real or forced, ends encoder input; the
                            // encoder's own end-of-stream flag then stops the outer loop.
                            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                mEncoder.signalEndOfInputStream();
                                decoderOutputAvailable = false;
                            }
                        }
                    }
                }
            }
        }
        inputVideoExtractor.unselectTrack(videoTrackIndex);
        return newStartMs;
    }

    public boolean convertVideo(
            String sourcePath,
            String targetPath,
            int targetBitrate,
            InnerProgressListener progressListener) throws Exception {
        // Returns false without throwing for empty paths, an unreadable plain file, or
        // non-positive size or bit rate; extractor, muxer and codec exceptions propagate after
        // releaseCoder runs.
        boolean convertResult = false;
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(targetPath)) {
            return convertResult;
        }

        // Content URIs are opened through the application context; plain paths are first checked
        // with canRead.
        boolean isMediaStore = MediaStoreUtil.isContentUri(sourcePath);
        if (!isMediaStore) {
            File sourceFile = new File(sourcePath);
            if (!sourceFile.canRead()) {
                return convertResult;
            }
        }

        mCompressFactor = CompressFactor.computeCompressFactor(sourcePath, targetBitrate);
        if (mCompressFactor.targetWidth <= 0 || mCompressFactor.targetHeight <= 0
                || mCompressFactor.bitRate <= 0) {
            return convertResult;
        }

        System.currentTimeMillis();

        try {
            // Two extractors on the same source let video and audio be read in separate passes,
            // each with its own position.
            mVideoExtractor = new MediaExtractor();
            if (isMediaStore) {
                mVideoExtractor.setDataSource(SourcingBase.getInstance().getApplicationContext(), Uri.parse(sourcePath), null);
            } else {
                mVideoExtractor.setDataSource(sourcePath);
            }

            mAudioExtractor = new MediaExtractor();
            if (isMediaStore) {
                mAudioExtractor.setDataSource(SourcingBase.getInstance().getApplicationContext(), Uri.parse(sourcePath), null);
            } else {
                mAudioExtractor.setDataSource(sourcePath);
            }
            mMediaMuxer = new MediaMuxer(targetPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // Stays 0 when the source has no audio track.
            int outputAudioTrack = 0;
            // Both limits stay -1 here, so the whole source is converted and writeAudioTrack
            // starts from 0.
            long startMs = -1;
            long endMs = -1;
            int audioTrackIndex = selectTrack(mAudioExtractor, true);
            if (audioTrackIndex >= 0) {
                mAudioExtractor.selectTrack(audioTrackIndex);
                mAudioExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                MediaFormat trackFormat = mAudioExtractor.getTrackFormat(audioTrackIndex);
                // The audio track is added before the video track because MediaMuxer requires
                // every track to be added before start, which happens inside writeVideoTrack.
                outputAudioTrack = mMediaMuxer.addTrack(trackFormat);
            }
            long newStartMs = writeVideoTrack(mVideoExtractor, mCompressFactor, progressListener, startMs, endMs);
            if (newStartMs != -1) {
                startMs = newStartMs;
            }
            // mBufferInfo is the object created in prepareEncoder, reused here for the copied
            // audio samples.
            writeAudioTrack(mAudioExtractor, mMediaMuxer, mBufferInfo, startMs, endMs, outputAudioTrack);
            convertResult = true;
        } finally {
            // releaseCoder runs whether or not conversion succeeded; its muxer stop finalizes the
            // output file.
            releaseCoder();
        }
        return convertResult;
    }

    /**
     * Null if convertVideo was never called or returned before computing the factor.
     */
    public CompressFactor getCompressFactor() {
        return mCompressFactor;
    }
}
