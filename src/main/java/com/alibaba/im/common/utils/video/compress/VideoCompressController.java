/*
 * Re-encodes a video file or content URI into an MPEG-4 file at the width, height and bit rate
 * given by a CompressFactor, and copies the audio samples over unchanged. convertVideo checks the
 * input and computes the factor. It then opens one extractor for video and one for audio on the
 * same source, creates the muxer and registers the audio track. After that, writeVideoTrack
 * decodes frames onto a GLES surface that feeds an H.264 encoder, whose output goes into the
 * muxer, and writeAudioTrack copies the audio. The extractors, codecs, surface, muxer and buffer
 * info are held in fields shared by these methods, and releaseCoder frees them in a finally block.
 */
package com.alibaba.im.common.utils.video.compress;

import android.alibaba.support.video.compress.listner.InnerProgressListener;
import android.alibaba.support.video.compress.muxer.CodecInputSurface;
import android.alibaba.track.base.model.TrackMap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.mediastore.MediaStoreUtil;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoCompressController {
    private static final String TAG = "VideoCompress";
    /**
     * Negative sentinel: selectTrack returns it when no track matches, so every `>= 0` check
     * fails, and writeVideoTrack also uses it to mean that no muxer video track has been added
     * yet.
     */
    private static final int MEDIATYPE_NOT_AUDIO_VIDEO = -233;
    /**
     * Upper bound on outer loop passes in writeVideoTrack: 300 * 60 * 24 = 432,000 passes before
     * it throws.
     */
    private static final int LOOP_NUM_THRESHOLD = 300 * 60 * 24;
    public static final String MIME_TYPE = "video/avc";
    private static final int IFRAME_INTERVAL = 10;
    private static final int FRAME_RATE = 25;
    /** 1毫秒=1000微秒 */
    private static final int TIMEOUT_USEC = 2500;

    /**
     * Set by convertVideo and kept after it returns, so getCompressFactor can report the factor
     * used.
     */
    private CompressFactor mCompressFactor;// 输出视频的配置
    private CodecInputSurface mInputSurface;// 图像数据输出后交由GLES处理
    private MediaExtractor mVideoExtractor;// 视频流读取器
    private MediaCodec mDecoder;// 将视频流解码为图像数据

    private MediaExtractor mAudioExtractor;// 音频流读取器
    private MediaCodec mEncoder;// 将图像数据编码为h264
    /**
     * One instance is reused by encoder drains, decoder drains and the audio copy, so its fields
     * always describe the last dequeued buffer.
     */
    private MediaCodec.BufferInfo mBufferInfo;// 保存图像数据元数据
    private MediaMuxer mMediaMuxer;// 混合图像与声音

    /**
     * 将视频按压缩要素配置，写入编码器
     */
    private void prepareEncoder(MediaFormat inputFormat, int outputWidth, int outputHeight, int outputBitrate) throws IOException {
        // 构建待编码的输入数据容器
        mBufferInfo = new MediaCodec.BufferInfo();
        // 构建期望输出
        MediaFormat outputFormat = MediaFormat.createVideoFormat(MIME_TYPE, outputWidth, outputHeight);
        // 配置期望输出
        outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // Encoder targets MIME_TYPE at the requested size and bit rate, with frames taken from a
        // Surface rather than byte buffers.
        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, outputBitrate);
        // 配置期望输出
        outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        // FRAME_RATE 25 with IFRAME_INTERVAL 10 seconds asks for a key frame about every 250
        // frames.
        outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        // 创建编码器
        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        // 配置编码
        mEncoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // 将视频数据输出结果渲染给GLES，交由CodecInputSurface处理
        mInputSurface = new CodecInputSurface(mEncoder.createInputSurface());
        // 开始等待外部数据的输入
        mInputSurface.makeCurrent();
        // The input surface must be created after configure and before start, as MediaCodec
        // requires for surface input; makeCurrent runs before createRender so the render setup
        // happens with this surface current.
        mEncoder.start();
        // 构建解码器
        mDecoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
        // 准备GLES沙盘
        mInputSurface.createRender();
        // Passing the surface makes the decoder render frames there instead of returning pixel
        // data, which is how decoded frames reach the encoder.
        mDecoder.configure(inputFormat, mInputSurface.getSurface(), null, 0);
        mDecoder.start();
    }

    /**
     * Each resource is null-checked and then nulled, so a second call does nothing.
     */
    private void releaseCoder() {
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
        if (mMediaMuxer != null) {
            // MediaMuxer.stop throws if the muxer was never started; the finally still releases
            // it, but that exception leaves this method.
            try {
                mMediaMuxer.stop();
            } finally {
                mMediaMuxer.release();
                mMediaMuxer = null;
            }
        }
    }

    /**
     * Selects the first audio or video track, if any.
     *
     * @param audioFlag true to look for an audio track, false for a video track
     * @return the track index, or MEDIATYPE_NOT_AUDIO_VIDEO if no matching track is found.
     */
    private int selectTrack(MediaExtractor extractor, boolean audioFlag) {
        // Select the first matching track we find, ignore the rest.
        int numTracks = extractor.getTrackCount();
        // Returns on the first track whose MIME prefix matches, so later audio or video tracks are
        // ignored.
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (audioFlag) {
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

    /** 混合音频至混合器，结果写入混合文件，这是简单的拷贝 */
    private long writeAudioTrack(final MediaExtractor extractor, final MediaMuxer mediaMuxer, final MediaCodec.BufferInfo bufferInfo,
                                 final long startMs, final long endMs, int muxerAudioTrackIndex) throws Exception {
        // Copies compressed samples straight into the muxer without decoding; startMs and endMs
        // are compared with sample times in microseconds.
        final int trackIndex = selectTrack(extractor, true);
        if (trackIndex >= 0) {
            extractor.selectTrack(trackIndex);
            final MediaFormat format = extractor.getTrackFormat(trackIndex);
            // Scratch buffer is sized from the track's declared maximum sample size, so each
            // readSampleData fits.
            final int max_input_size = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
            if (startMs > 0) {
                // Seeking to the previous sync sample can land earlier than startMs.
                extractor.seekTo(startMs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            } else {
                extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            final ByteBuffer buf = ByteBuffer.allocateDirect(max_input_size);
            boolean ending = false;
            // Stays -1 unless startMs > 0; then it holds the time of the first sample read.
            long firstPlace = -1;
            while (!ending) {
                final int trackIndex2 = extractor.getSampleTrackIndex();
                boolean audioStart = false;
                if (trackIndex2 == trackIndex) {
                    // readSampleData returns a negative size once the track has no more samples,
                    // which ends the loop.
                    bufferInfo.size = extractor.readSampleData(buf, 0);
                    if (bufferInfo.size < 0) {
                        audioStart = true;
                        bufferInfo.size = 0;
                    } else {
                        bufferInfo.presentationTimeUs = extractor.getSampleTime();
                        // 如果是分割视频
                        if (startMs > 0 && firstPlace == -1) {
                            firstPlace = bufferInfo.presentationTimeUs;
                        }
                        // A negative endMs means no end limit; the first sample at or after endMs
                        // stops the copy without being written.
                        if (endMs < 0 || bufferInfo.presentationTimeUs < endMs) {
                            bufferInfo.offset = 0;
                            bufferInfo.flags = extractor.getSampleFlags();
                            mediaMuxer.writeSampleData(muxerAudioTrackIndex, buf, bufferInfo);
                            // The extractor advances only after a write, so the sample that
                            // stopped the loop is never consumed.
                            extractor.advance();
                        } else {
                            audioStart = true;
                        }
                    }
                } else if (trackIndex2 == -1) {
                    audioStart = true;
                }
                if (audioStart) {
                    ending = true;
                }
            }
            // Deselects the track so the extractor is left without a selected track.
            extractor.unselectTrack(trackIndex);
            return firstPlace;
        } else {
            // No audio track: the failure is only reported, and the method returns -1.
            trackFailed("AudioTrackIndexWrong");
        }
        return -1;
    }

    /**
     * 解码输入媒体，编码至输出媒体，这是简单的视频压缩主要逻辑
     * @param startMs 切割视频（单位：微秒）
     * @param endMs 切割视频（单位：微秒）
     * @throws java.lang.RuntimeException
     */
    @SuppressWarnings("deprecation")
    private long writeVideoTrack(MediaExtractor decodeExtractor, CompressFactor mediaFactor,
                            InnerProgressListener progressListener, long startMs, long endMs) throws RuntimeException, IOException {
        long time_start = SystemClock.elapsedRealtime();
        long firstPlace = -1L;

        // Picks the first video track and positions the extractor at startMs (or at 0) before the
        // codecs are built from its format.
        int trackIndex = selectTrack(decodeExtractor, false);
        if (trackIndex >= 0) {
            decodeExtractor.selectTrack(trackIndex);
            if (startMs > 0) {
                decodeExtractor.seekTo(startMs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            } else {
                decodeExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            MediaFormat decodeInputFormat = decodeExtractor.getTrackFormat(trackIndex);
            // 将视频数据按压缩要素配置，写入编码器
            prepareEncoder(decodeInputFormat, mediaFactor.targetWidth, mediaFactor.targetHeight, mediaFactor.bitRate);
            // 开始压缩
            boolean decodeInputDone = false;// 解码的输入完毕
            boolean decodeOutputDone = false;// 解码的输出完毕
            boolean encodeDone = false;// 编码完毕
            // Stays at the sentinel until the muxer video track is added, either on the encoder's
            // format change or from a config buffer.
            int muxerVideoTrackIndex = MEDIATYPE_NOT_AUDIO_VIDEO;
            int loopNum = 0;
            long time_prepare = SystemClock.elapsedRealtime();
            mDecoder.getInputBuffers();
            mEncoder.getOutputBuffers();
            while (!encodeDone) {
                // Guards against a loop that never reaches end of stream: after 432,000 passes a
                // RuntimeException ends the compression.
                if (loopNum > LOOP_NUM_THRESHOLD) {
                    throw new RuntimeException("dead cycle when compress video!");
                }
                loopNum++;
                // 解码数据喂给解码器，通过输入缓存区
                if (!decodeInputDone) {
                    boolean eof = false;
                    int index = decodeExtractor.getSampleTrackIndex();
                    // If no decoder input buffer is free within the timeout, the sample is not
                    // advanced past and is retried on the next pass.
                    if (index == trackIndex) {
                        int inputBufIndex = mDecoder.dequeueInputBuffer(TIMEOUT_USEC);
                        if (inputBufIndex >= 0) {
                            ByteBuffer inputBuf = mDecoder.getInputBuffer(inputBufIndex);
                            int chunkSize = decodeExtractor.readSampleData(inputBuf, 0);
                            // End of data is passed to the decoder as an empty buffer flagged
                            // END_OF_STREAM.
                            if (chunkSize < 0) {
                                mDecoder.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                decodeInputDone = true;
                            } else {
                                mDecoder.queueInputBuffer(inputBufIndex, 0, chunkSize, decodeExtractor.getSampleTime(), 0);
                                decodeExtractor.advance();
                            }
                        }
                    } else if (index == -1) {
                        eof = true;
                    }
                    if (eof) {
                        int inputBufIndex = mDecoder.dequeueInputBuffer(TIMEOUT_USEC);
                        if (inputBufIndex >= 0) {
                            mDecoder.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            decodeInputDone = true;
                        }
                    }
                }
                boolean encoderOutputAvailable = true;
                boolean decoderOutputAvailable = !decodeOutputDone;
                // 解码器复用了编码器的输入缓存区，编码器数据输出了，也就是数据获取的同时，解码器可以继续运作以输出数据到输入缓存区。
                while (decoderOutputAvailable || encoderOutputAvailable) {
                    int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
                    if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        encoderOutputAvailable = false;
                    } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        // 忽略
                    } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // 只有第一次会加入轨道，之后muxerVideoTrackIndex已赋值
                        MediaFormat newFormat = mEncoder.getOutputFormat();
                        // The track is added once; later format changes are ignored.
                        if (muxerVideoTrackIndex == MEDIATYPE_NOT_AUDIO_VIDEO) {
                            // 将视频信息加入写入器
                            muxerVideoTrackIndex = mMediaMuxer.addTrack(newFormat);
                            // A failed addTrack is only reported; the muxer is still started.
                            if (muxerVideoTrackIndex < 0) {
                                trackFailed("MuxerVideoTrackIndexWrong");
                            }
                            // The audio track was added in convertVideo before this, because
                            // MediaMuxer accepts no new tracks after start.
                            mMediaMuxer.start();
                        }
                    } else if (encoderStatus < 0) {
                        throw new RuntimeException("unexpected result from mEncoder.dequeueOutputBuffer: " + encoderStatus);
                    } else {
                        ByteBuffer encoderOutputBuffer = mEncoder.getOutputBuffer(encoderStatus);
                        if (encoderOutputBuffer == null) {
                            throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                        }
                        // Buffers of one byte or less are not written; codec-config buffers are
                        // never written as samples.
                        if (mBufferInfo.size > 1) {
                            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                                mMediaMuxer.writeSampleData(muxerVideoTrackIndex, encoderOutputBuffer, mBufferInfo);
                            } else if (muxerVideoTrackIndex == MEDIATYPE_NOT_AUDIO_VIDEO) {
                                byte[] encodeData = new byte[mBufferInfo.size];
                                // Limit and position frame just the valid bytes, so get copies
                                // exactly size bytes.
                                encoderOutputBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
                                encoderOutputBuffer.position(mBufferInfo.offset);
                                encoderOutputBuffer.get(encodeData);
                                // 从后往前查找起始码 00 00 00 01，拆分出 SPS 与 PPS
                                int sps = -1;
                                // Scans from the end for the last 00 00 00 01 start code. For a
                                // 20-byte buffer with a start code at bytes 12 to 15, i = 15
                                // matches and sps = 12. Because i > 3, a match always gives sps >=
                                // 1.
                                for (int i = mBufferInfo.size - 1; i >= 0; i--) {
                                    if (i > 3) {
                                        if (encodeData[i] == 1 && encodeData[i - 1] == 0 && encodeData[i - 2] == 0 && encodeData[i - 3] == 0) {
                                            sps = i - 3;
                                            break;
                                        }
                                    }
                                }
                                // With sps = 12 and size 20, csd-0 gets bytes 0 to 11 and csd-1
                                // gets bytes 12 to 19. If no start code is found, sps stays -1 and
                                // the format is added without csd buffers.
                                ByteBuffer spsb = sps <= 0 ? null : ByteBuffer.allocate(sps);
                                ByteBuffer ppsb = sps <= 0 ? null : ByteBuffer.allocate(mBufferInfo.size - sps);
                                if (spsb != null) {
                                    spsb.put(encodeData, 0, sps).position(0);
                                }
                                if (ppsb != null) {
                                    ppsb.put(encodeData, sps, mBufferInfo.size - sps).position(0);
                                }
                                MediaFormat newFormat = MediaFormat.createVideoFormat(MIME_TYPE, mediaFactor.targetWidth, mediaFactor.targetHeight);
                                if (spsb != null && ppsb != null) {
                                    newFormat.setByteBuffer("csd-0", spsb);
                                    newFormat.setByteBuffer("csd-1", ppsb);
                                }
                                muxerVideoTrackIndex = mMediaMuxer.addTrack(newFormat);
                                mMediaMuxer.start();
                            }
                        }
                        // Checked for every dequeued output buffer; the encoder's END_OF_STREAM
                        // flag ends the outer loop.
                        encodeDone = (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;

                        mEncoder.releaseOutputBuffer(encoderStatus, false);
                    }
                    // Polling the decoder only when the encoder has nothing pending keeps the
                    // decoder from getting ahead of the encoder's input surface.
                    if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER && !decodeOutputDone) {
                        // This overwrites mBufferInfo, so from here on it describes the decoder
                        // output, not the encoder output.
                        int decoderStatus = mDecoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
                        if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            // no output available yet
                            decoderOutputAvailable = false;
                        } else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            // 忽略
                        } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            // 输出格式
                            mDecoder.getOutputFormat();
                        } else if (decoderStatus < 0) {
                            throw new RuntimeException("unexpected result from mDecoder.dequeueOutputBuffer: " + decoderStatus);
                        } else { // decoderStatus >= 0 进入解码分支
                            boolean doRender = (mBufferInfo.size != 0);
                            // When trimming at endMs, this frame and everything after it is
                            // dropped. Forcing END_OF_STREAM lets the check below signal the
                            // encoder, and both decode flags stop any further input.
                            if (endMs > 0 && mBufferInfo.presentationTimeUs >= endMs) {
                                doRender = false;
                                mBufferInfo.flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                                decodeOutputDone = true;
                                decodeInputDone = true;
                            }
                            // 如果是分割视频
                            if (startMs > 0 && firstPlace == -1) {
                                if (mBufferInfo.presentationTimeUs < startMs) {
                                    doRender = false;
                                } else {
                                    firstPlace = mBufferInfo.presentationTimeUs;
                                }
                            }
                            // 解码完成一段数据，输出至渲染
                            mDecoder.releaseOutputBuffer(decoderStatus, doRender);
                            // Surface 设置过，画面就会渲染在上面
                            if (doRender) {
                                boolean errorWait = false;
                                try {
                                    // 等待高层画面更新信号量
                                    mInputSurface.awaitNewImage();
                                } catch (Exception e) {
                                    errorWait = true;
                                }
                                if (!errorWait) {
                                    mInputSurface.drawImage();
                                    // 设置时间戳（纳秒）
                                    mInputSurface.setPresentationTime(mBufferInfo.presentationTimeUs * 1000);
                                    // 输出进度条，编码进度管理
                                    if (progressListener != null) {
                                        // Percent is the frame time divided by
                                        // mediaFactor.duration times 100: a time of 5,000,000 with
                                        // a duration of 20,000,000 reports 25.
                                        progressListener.onProgress(((float) mBufferInfo.presentationTimeUs / mediaFactor.duration) * 100);
                                    }
                                    // 切换缓冲器
                                    mInputSurface.swapBuffers();
                                }
                            }
                            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                // 通知编码器输入结束
                                mEncoder.signalEndOfInputStream();
                                decoderOutputAvailable = false;
                            }
                        }
                    }
                }
            }
            long time_end = SystemClock.elapsedRealtime();
            // Reports total time, codec setup time and the time spent in the loop, in
            // milliseconds.
            ImUtils.monitorUT("videoTrackConsume",
                    new TrackMap("wholeTime", time_end - time_start + "")
                            .addMap("initTools", time_prepare - time_start)
                            .addMap("writeVideoTrack", time_end - time_prepare));
        } else {
            // No video track: the failure is reported, nothing is encoded, and firstPlace stays
            // -1.
            trackFailed("VideoTrackIndexWrong");
        }
        decodeExtractor.unselectTrack(trackIndex);
        // Returns -1 unless startMs > 0 and a frame at or after startMs was reached.
        return firstPlace;
    }

    /**
     * Returns false for empty paths, an unreadable file or a non-positive size or bit rate, and
     * true once both tracks are written; exceptions propagate after releaseCoder has run.
     */
    public boolean convertVideo(String source, String target, int quality, InnerProgressListener listener) throws Exception {
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(target)) {
            return false;
        }
        // Content URIs skip the readability check and are opened through the application context.
        boolean uri = MediaStoreUtil.isContentUri(source);
        if (!uri) {
            File inputFile = new File(source);
            if (!inputFile.canRead()) {
                return false;
            }
        }
        long time_start = SystemClock.elapsedRealtime();
        // The A/B switch picks which factor computation runs; quality is used only by the older
        // computeCompressFactor.
        if (ImAbUtils.getVideoCompressComputeTargetNewAb()) {
            mCompressFactor = CompressFactor.computeCompressFactorNew(source);
        } else {
            mCompressFactor = CompressFactor.computeCompressFactor(source, quality);
        }
        if (mCompressFactor.targetWidth <= 0 || mCompressFactor.targetHeight <= 0 || mCompressFactor.bitRate <= 0) {
            return false;
        }

        long time_compute = SystemClock.elapsedRealtime();
        MediaFormat audioOutputFormat = null;
        // Stays 0 when the source has no audio track.
        int muxerAudioTrackIndex = 0;
        System.currentTimeMillis();

        long time_setResource;
        long time_dealVideoTrack;
        long time_dealAudioTrack;
        try {
            // Separate extractors for video and audio give each track its own read position, so
            // the audio copy can start after the video pass without re-seeking shared state.
            mVideoExtractor = new MediaExtractor();
            if (uri) {
                mVideoExtractor.setDataSource(SourcingBase.getInstance().getApplicationContext(), Uri.parse(source), null);
            } else {
                mVideoExtractor.setDataSource(source);
            }

            mAudioExtractor = new MediaExtractor();
            if (uri) {
                mAudioExtractor.setDataSource(SourcingBase.getInstance().getApplicationContext(), Uri.parse(source), null);
            } else {
                mAudioExtractor.setDataSource(source);
            }
            // Creating the muxer opens the target file for MPEG-4 output.
            mMediaMuxer = new MediaMuxer(target, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            final int audioTrackIndex = selectTrack(mAudioExtractor, true);
            // The audio track is registered here, before writeVideoTrack starts the muxer, since
            // tracks cannot be added after start.
            if (audioTrackIndex >= 0) {
                mAudioExtractor.selectTrack(audioTrackIndex);
                mAudioExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                audioOutputFormat = mAudioExtractor.getTrackFormat(audioTrackIndex);
                muxerAudioTrackIndex = mMediaMuxer.addTrack(audioOutputFormat);
                if (muxerAudioTrackIndex < 0) {
                    trackFailed("MuxerAudioTrackIndexWrong");
                }
            }
            time_setResource = SystemClock.elapsedRealtime();

            // 先写视频轨，再从视频的起始时间写音频轨
            long time_gotoFirstPlace = writeVideoTrack(mVideoExtractor, mCompressFactor, listener, -1, -1);
            if (time_gotoFirstPlace == -1) {
                time_gotoFirstPlace = -1;
            }
            time_dealVideoTrack = SystemClock.elapsedRealtime();

            // A start of -1 makes the audio copy seek to 0 and run to the end; it reuses the
            // mBufferInfo created in prepareEncoder.
            writeAudioTrack(mAudioExtractor, mMediaMuxer, mBufferInfo, time_gotoFirstPlace, -1, muxerAudioTrackIndex);
            time_dealAudioTrack = SystemClock.elapsedRealtime();
        } finally {
            // Runs even when encoding throws; stopping the muxer here is what finishes the output
            // file.
            releaseCoder();
        }
        long time_end = SystemClock.elapsedRealtime();

        /**=============================监控=========================================*/
        ImUtils.monitorUT("videoCompressProcessesConsume",
                new TrackMap("wholeTime", time_end - time_start + "")
                        .addMap("computeTarget", time_compute - time_start)
                        .addMap("setResource", time_setResource - time_compute)
                        .addMap("dealVideoTrack", time_dealVideoTrack - time_setResource)
                        .addMap("dealAudioTrack", time_dealAudioTrack - time_dealVideoTrack)
                        .addMap("release", time_end - time_dealAudioTrack));
        return true;
    }

    /**
     * Only records a monitoring event; it does not throw, so callers continue after a failure.
     */
    private void trackFailed(String msg) {
        ImUtils.monitorUT("VideoCompressSyncFailed", new TrackMap("detail", msg));
    }

    /**
     * 获取压缩要素
     */
    public CompressFactor getCompressFactor() {
        // Null until convertVideo has reached the factor computation.
        return mCompressFactor;
    }
}
