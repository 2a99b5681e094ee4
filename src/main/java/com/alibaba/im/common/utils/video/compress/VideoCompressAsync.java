/*
 * Transcodes a local file path or content URI into a smaller H.264 MP4 and reports progress,
 * timing and the outcome to a main-thread handler. compressMp4 runs transcodeVideo on a background
 * job, which validates input, computes target size and bit rate, opens two extractors and a muxer,
 * and registers the audio track. Video then flows asynchronously: decoder callbacks on a dedicated
 * handler thread render each frame through a shared EGL surface into the encoder, and encoder
 * output goes to the muxer. When the encoder emits end of stream, the audio samples are copied and
 * success or failure is posted, after which every codec, extractor, surface, muxer and thread is
 * released.
 */
package com.alibaba.im.common.utils.video.compress;

import android.alibaba.support.video.compress.muxer.CodecInputSurface;
import android.alibaba.track.base.model.TrackMap;
import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.im.common.utils.ImVideoCompressUtils;
import com.alibaba.intl.mediastore.MediaStoreUtil;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Holds one transcode's state in instance fields shared by the background job, the decoder output
 * thread and the encoder callbacks, so an instance serves one compressMp4 call at a time.
 */
public class VideoCompressAsync {
    private static final String TAG = "VideoCompressAsync";
    private static final String MIME_TYPE = "video/avc";
    private static final int IFRAME_INTERVAL = 10;
    private static final int FRAME_RATE = 25;

    /**
     * Target width, height and bit rate plus source metadata; it is filled by
     * parseAndComputeParams and later sent with the success or failure message.
     */
    private CompressFactor mCompressFactor;

    /**
     * Separate extractors let video be read by decoder callbacks while audio is read later from
     * its own position in the same source.
     */
    private MediaExtractor mVideoExtractor;
    private MediaExtractor mAudioExtractor;
    private MediaCodec mDecoder;
    private MediaCodec mEncoder;
    /**
     * Receives every progress, timing and result message; it is set at the start of compressMp4
     * and must not be null before any notify method runs.
     */
    private Handler mProgressHandler;

    /**
     * Runs the decoder callbacks, so each decoded frame is rendered on this thread.
     */
    private HandlerThread mDecoderOutputThread;
    private Handler mDecoderOutputHandler;

    /**
     * Bridges decoder output to encoder input. Its EGL context is made current only around each
     * use, because a context can be current on one thread at a time.
     */
    private CodecInputSurface mInputSurface;

    /**
     * Receives the audio track first and the video track once the encoder reports its format, and
     * starts only after both are added.
     */
    private MediaMuxer mMediaMuxer;

    /**
     * Sentinel for "no track found" and "video muxer track not yet added". Being negative, it
     * fails every index >= 0 check.
     */
    private static final int MEDIA_TYPE_NOT_AUDIO_VIDEO = -233;

    /**
     * Called once from encoder output when video end of stream is seen, so audio is written only
     * after the muxer has been started.
     */
    public interface TranscodeCallback {
        void writeVideoTrackDone();
    }

    /**
     * Without a handler nothing can be reported, so the job is not started and only a failure
     * event is logged. A true result from transcodeVideo means only that the codecs started;
     * completion arrives later through the handler messages.
     */
    public void compressMp4(final String sourcePath, final String targetPath, final VideoCompressAsyncHandler handler) {
        this.mProgressHandler = handler;
        if (handler != null) {
            Async.on(new Job<Boolean>() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public Boolean doJob() throws Exception {
                    // Starts the handler's clock, so every later timing entry and the whole-time
                    // cost are measured from here.
                    handler.sendEmptyMessage(VideoCompressAsyncHandler.COMPRESS_BEFORE);
                    return transcodeVideo(sourcePath, targetPath);
                }
            }).success(new Success<Boolean>() {
                @Override
                public void result(Boolean result) {
                    // A null or false result means setup stopped before the codecs started, so no
                    // codec callback will ever report; failure is posted here instead.
                    if (result == null || !result) {
                        notifyCompressFailed();
                        trackFailed("TranscodeVideoResultFalse");
                    }
                }
            }).error(new android.nirvana.core.async.contracts.Error() {
                @Override
                public void error(Exception e) {
                    // Any exception thrown during setup, such as an unreadable source or a muxer
                    // that cannot be created, ends up here and is reported as a failure with its
                    // message.
                    e.printStackTrace();
                    notifyCompressFailed();
                    trackFailedWithErrorMsg("TranscodeVideoError", e.getMessage());
                }
            }).fireAsync();
        } else {
            trackFailed("NullProgressHandler");
            if (ImLog.debug()) {
                ImLog.dMsg(VideoCompressAsyncFailed, "NullProgressHandler");
            }
        }
    }

    /**
     * Returns false at the first failed setup step and true once both codecs are running. The
     * steps must run in this order: the muxer needs its audio track added before the video track
     * starts it.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean transcodeVideo(String sourcePath, String targetPath) throws Exception {
        // checkIllegal returns true when the paths are usable, despite its name.
        if (!checkIllegal(sourcePath, targetPath)) {
            return false;
        }

        // Each monitor key records the milliseconds since the previous key, so these calls also
        // mark phase boundaries.
        notifyCompressTimeMonitor("1_CheckIllegal");

        //parse and compute
        if (!parseAndComputeParams(sourcePath)) {
            // No monitor key is sent on this path, so the timing map records only the phases that
            // completed.
            return false;
        }
        notifyCompressTimeMonitor("2_ParseAndCompute");

        //init extractors and muxer
        initExtractors(sourcePath);
        // Creating the muxer here means it exists on every later path, so failures after this
        // point leave a file for release to close.
        initMuxer(targetPath);
        notifyCompressTimeMonitor("3_initExtractorsAndMuxer");

        //音频
        int[] values = addAudioTrack();
        // Null means the source has no audio track. Sources without audio are rejected here rather
        // than transcoded as video only.
        if (values == null) {
            trackFailed("AudioTrackIndexWrong");
            return false;
        }
        if (values.length != 2) {
            trackFailed("AddAudioTrackResultWrong");
            return false;
        }
        if (values[0] < 0) {
            trackFailed("MuxerAudioTrackIndexWrong");
            return false;
        }
        if (values[1] <= 0) {
            trackFailed("MaxBufferSizeWrong");
            return false;
        }
        notifyCompressTimeMonitor("4_addAudioTrack");

        //视频
        return writeVideoTrackAsync(new TranscodeCallback() {
            // Runs on the encoder callback thread after the last video sample. Copying audio at
            // this point keeps all muxer writes after the muxer has been started.
            @Override
            public void writeVideoTrackDone() {
                // values[0] is the muxer audio track and values[1] the read buffer size, both
                // checked positive above.
                if (!writeAudioTrack(values[0], values[1])) {
                    notifyCompressFailed();
                } else {
                    notifyCompressTimeMonitor("12_FinishAudioTrackWrite");
                    notifyCompressSuccess();
                }
            }
        });
    }

    /**
     * Returns {muxer track index, max input size}, or null when the extractor has no audio track.
     * The track is added to the muxer now, before the muxer starts, because tracks cannot be added
     * after start.
     */
    private int[] addAudioTrack() {
        int audioTrackIndex = selectTrack(mAudioExtractor, true);
        if (audioTrackIndex < 0) {
            return null;
        }

        mAudioExtractor.selectTrack(audioTrackIndex);

        MediaFormat audioFormat = mAudioExtractor.getTrackFormat(audioTrackIndex);

        int muxerAudioTrackIndex = mMediaMuxer.addTrack(audioFormat);

        // The read buffer in writeAudioTrack is sized from this value, so a format that does not
        // provide it fails here with an exception.
        int maxInputSize = audioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);

        return new int[]{muxerAudioTrackIndex, maxInputSize};
    }

    /**
     * Copies compressed audio samples straight from the extractor to the muxer without
     * re-encoding. It returns false only if no audio track is found or the iteration cap is hit.
     */
    @SuppressLint({"WrongConstant"})
    private boolean writeAudioTrack(int muxerAudioTrackIndex, int maxInputSize) {
        int audioTrackIndex = getAudioTrackIndexAndSeek();
        if (audioTrackIndex < 0) {
            trackFailed("AudioTrackIndexWrong");
            return false;
        }

        // A single direct buffer is reused for every sample, since each sample is written before
        // the next read overwrites it.
        ByteBuffer inputBuffer = ByteBuffer.allocateDirect(maxInputSize);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int sawEOS = 0;
        int frameCount = 0;

        // Ends when readSampleData returns a negative size. Iterations are capped at 1800 * 240 =
        // 432000 samples, and the cap returns false instead of looping on.
        while (sawEOS == 0) {
            // guard against an endless read loop
            if (frameCount++ > 1800 * 240) {
                trackFailed("DeadLoop");
                return false;
            }

            // Seeking to 0 in getAudioTrackIndexAndSeek makes this read start from the first audio
            // sample.
            info.size = mAudioExtractor.readSampleData(inputBuffer, 0);

            // A negative size marks the end of the track. Nothing is written for it, and the size
            // is reset to 0 so the loop exits.
            if (info.size < 0) {
                sawEOS = 1;
                info.size = 0;
            } else {
                info.presentationTimeUs = mAudioExtractor.getSampleTime();
                info.offset = 0;
                info.flags = mAudioExtractor.getSampleFlags();

                mMediaMuxer.writeSampleData(muxerAudioTrackIndex, inputBuffer, info);

                mAudioExtractor.advance();
            }
        }
        return true;
    }

    /**
     * Sets up and starts the decode-render-encode pipeline, then returns without waiting. Frames
     * are processed later on the decoder thread and the encoder callbacks.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean writeVideoTrackAsync(final TranscodeCallback callback) throws Exception {
        // The handler thread must be running before createDecoder, because the decoder's callbacks
        // are posted to its looper.
        mDecoderOutputThread = new HandlerThread("DecoderOutputThread");
        mDecoderOutputThread.start();
        mDecoderOutputHandler = new Handler(mDecoderOutputThread.getLooper());
        notifyCompressTimeMonitor("5_CreateDecoderOutputThread");

        // The encoder is created first because its input surface is the target the decoder will
        // render into.
        createEncoder(callback); //create video encoder
        if (mEncoder == null) {
            return false;
        }
        notifyCompressTimeMonitor("6_CreateVideoEncoder");

        // The surface must be created after configure and before start, which is the order these
        // calls keep.
        mInputSurface = new CodecInputSurface(mEncoder.createInputSurface());

        // The context is current on this background thread while the renderer is built, and only
        // then released.
        mInputSurface.makeCurrent();

        mInputSurface.createRenderInAsyncMode();
        notifyCompressTimeMonitor("7_CreateInputSurface");

        // Configures the decoder to output onto the encoder surface. If no video track exists it
        // leaves mDecoder null and this method returns false.
        createDecoder(); //create video decoder and bind encoder surface
        if (mDecoder == null) {
            return false;
        }
        notifyCompressTimeMonitor("8_CreateVideoDecoder");

        // Released here so the decoder output thread can make the context current for each frame.
        mInputSurface.releaseEGLContext();
        notifyCompressTimeMonitor("9_UnbindEGLContext");

        // The encoder starts before the decoder, so the surface's consumer is ready when the first
        // decoded frame arrives.
        mEncoder.start();
        mDecoder.start();
        notifyCompressTimeMonitor("10_StartVideoEncoderAndDecoder");

        return true;
    }

    /**
     * Selects the video track, seeks it to the start, and configures a decoder of the source's own
     * MIME type to render onto the encoder surface. Its callbacks run on the decoder output
     * thread.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void createDecoder() throws Exception {
        int videoTrackIndex = getVideoTrackIndexAndSeek();
        if (videoTrackIndex < 0) {
            trackFailed("VideoTrackIndexWrong");
            return;
        }

        MediaFormat format = mVideoExtractor.getTrackFormat(videoTrackIndex);
        mDecoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        // Exceptions inside the buffer callbacks are only logged and do not end the transcode. A
        // codec error also posts failure and releases every resource.
        mDecoder.setCallback(new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
                try {
                    doDecoderInputBufferAvailable(index);
                } catch (Exception e) {
                    trackFailedWithErrorMsg("DecoderInputBufferAvailableError", e.getMessage());
                }
            }

            @Override
            public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
                try {
                    doDecoderOutputBufferAvailable(index, info);
                } catch (Exception e) {
                    trackFailedWithErrorMsg("DecoderOutputBufferAvailableError", e.getMessage());
                }
            }

            @Override
            public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
                e.printStackTrace();
                trackFailedWithErrorMsg("DecoderError", e.getMessage());
                notifyCompressFailed();
            }

            @Override
            public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
            }
        }, mDecoderOutputHandler);

        // Passing the surface makes the decoder render frames there instead of exposing raw frame
        // bytes.
        mDecoder.configure(format, mInputSurface.getSurface(), null, 0);
    }

    /**
     * Feeds one compressed video sample per available decoder input buffer and advances the
     * extractor. Once the extractor is exhausted, it queues an empty buffer flagged end of stream.
     */
    private void doDecoderInputBufferAvailable(int index) {
        ByteBuffer inputBuffer = mDecoder.getInputBuffer(index);
        int size = mVideoExtractor.readSampleData(inputBuffer, 0);
        if (size >= 0) {
            mDecoder.queueInputBuffer(index, 0, size, mVideoExtractor.getSampleTime(), 0);
            mVideoExtractor.advance();
        } else {
            // Zero size with the end-of-stream flag tells the decoder no more input follows, so it
            // drains and later emits its own end-of-stream output.
            mDecoder.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    /**
     * Renders one decoded frame into the encoder and forwards the decoder's end of stream to the
     * encoder. Empty buffers are not rendered.
     */
    private void doDecoderOutputBufferAvailable(int index, @NonNull MediaCodec.BufferInfo info) {
        if (info.size > 0 && index >= 0) {
            mInputSurface.makeCurrent();
            // True renders the buffer onto the surface, and awaitNewImage then waits for that
            // frame before drawing it.
            mDecoder.releaseOutputBuffer(index, true);

            try {
                mInputSurface.awaitNewImage();
                mInputSurface.drawImage();
                // Scales the microsecond timestamp by 1000 into nanoseconds. For example, 40000 us
                // becomes 40000000 ns.
                mInputSurface.setPresentationTime(info.presentationTimeUs * 1000L);
                mInputSurface.swapBuffers();
            } catch (Exception e) {
                e.printStackTrace();
                trackFailedWithErrorMsg("RenderError", e.getMessage());
            } finally {
                // Always released, even after a render error, so the next callback can bind the
                // context again.
                mInputSurface.releaseEGLContext();
            }
        }
        // Equality match: end of stream is forwarded only when it is the sole flag set on the
        // buffer.
        if (info.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
            mEncoder.signalEndOfInputStream();
        }
    }

    /**
     * Builds an H.264 encoder at the computed size and bit rate, with surface input, 25 fps and an
     * I-frame every 10 seconds. Its output callbacks write video to the muxer and finish the job
     * on end of stream.
     */
    private void createEncoder(final TranscodeCallback callback) throws Exception {
        // A one-element array lets the callbacks share and update the muxer video track index. It
        // starts at the sentinel until the muxer has a video track.
        final int[] muxerVideoTrackIndex = {MEDIA_TYPE_NOT_AUDIO_VIDEO};

        MediaFormat outputVideoFormat = MediaFormat.createVideoFormat(MIME_TYPE, mCompressFactor.targetWidth, mCompressFactor.targetHeight);

        // Surface color format is needed for createInputSurface, so frames arrive through the
        // surface rather than input buffers, which is why onInputBufferAvailable is empty.
        outputVideoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        outputVideoFormat.setInteger(MediaFormat.KEY_BIT_RATE, mCompressFactor.bitRate);
        outputVideoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        outputVideoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        mEncoder.setCallback(new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
            }

            @Override
            public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
                try {
                    // Stores the returned index so later buffers see the track added while
                    // handling this one.
                    muxerVideoTrackIndex[0] = doEncoderOutputBufferAvailable(index, info, muxerVideoTrackIndex[0], callback);
                } catch (Exception e) {
                    trackFailedWithErrorMsg("EncoderOutputBufferAvailableError", e.getMessage());
                    notifyCompressFailed();
                }
            }

            @Override
            public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
                e.printStackTrace();
                trackFailedWithErrorMsg("EncoderError", e.getMessage());
                notifyCompressFailed();
            }

            // The usual route that adds the video track and starts the muxer. It does nothing if
            // setCsdAndStartMuxer already added the track.
            @Override
            public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
                try {
                    muxerVideoTrackIndex[0] = doEncoderOutputFormatChanged(muxerVideoTrackIndex[0]);
                } catch (Exception e) {
                    trackFailedWithErrorMsg("EncoderOutputFormatChangedError", e.getMessage());
                }
            }
        });
        // The null surface refers to output: encoded data comes back through buffers and is
        // written to the muxer.
        mEncoder.configure(outputVideoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    /**
     * Writes one encoded buffer and returns the possibly updated muxer track index. Buffers of
     * size 0 or 1 are released without writing.
     */
    private int doEncoderOutputBufferAvailable(int index,
                                               @NonNull MediaCodec.BufferInfo info,
                                               int muxerVideoTrackIndex,
                                               TranscodeCallback callback) {
        ByteBuffer outputBuffer = mEncoder.getOutputBuffer(index);

        if (info.size > 1) {
            // Config buffers are skipped once the track exists, since the track format already
            // carries them. Frame data is written only after the muxer has started.
            if (info.flags != MediaCodec.BUFFER_FLAG_CODEC_CONFIG && muxerVideoTrackIndex != MEDIA_TYPE_NOT_AUDIO_VIDEO) {
                mMediaMuxer.writeSampleData(muxerVideoTrackIndex, outputBuffer, info);
            } else if (muxerVideoTrackIndex == MEDIA_TYPE_NOT_AUDIO_VIDEO) {
                muxerVideoTrackIndex = setCsdAndStartMuxer(outputBuffer, info);
            }
        }

        // Released whether or not anything was written, so the encoder can reuse the buffer.
        mEncoder.releaseOutputBuffer(index, false);

        // End of stream is seen whatever other flags come with it. This is the single point where
        // the audio track gets written and completion is reported.
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            notifyCompressTimeMonitor("11_FinishVideoTrackWrite");
            try {
                callback.writeVideoTrackDone();
            } catch (Exception e) {
                e.printStackTrace();
                notifyCompressFailed();
                trackFailedWithErrorMsg("WriteAudioTrackError", e.getMessage());
            }
        }

        return muxerVideoTrackIndex;
    }

    /**
     * Adds the encoder's reported output format as the video track and starts the muxer, unless a
     * track already exists. The audio track was added earlier, so both tracks are present at
     * start.
     */
    private int doEncoderOutputFormatChanged(int muxerVideoTrackIndex) {
        MediaFormat newFormat = mEncoder.getOutputFormat();

        if (muxerVideoTrackIndex == MEDIA_TYPE_NOT_AUDIO_VIDEO) {
            muxerVideoTrackIndex = mMediaMuxer.addTrack(newFormat);
            mMediaMuxer.start();
        }

        return muxerVideoTrackIndex;
    }

    /**
     * Fallback when data arrives before the format change. Copies the buffer and, if it can,
     * splits it at the last 00 00 00 01 start code into csd-0 and csd-1. It then adds a video
     * track and starts the muxer.
     */
    private int setCsdAndStartMuxer(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // limit is set before position so the limit is never below the position. For example,
        // offset 0 and size 30 give limit 30 and position 0, and get reads all 30 bytes.
        byte[] outData = new byte[info.size];
        buffer.limit(info.offset + info.size);
        buffer.position(info.offset);
        buffer.get(outData);
        // 传递csd数据
        ByteBuffer csd0 = null;
        ByteBuffer csd1 = null;
        int len = 0;
        // Scans backward for the last 00 00 00 01. Since i stays above 3, a start code at offset 0
        // is never matched. For example, a size-30 buffer with 01 at index 20 gives len 17.
        for (int i = info.size - 1; i >= 0 && i > 3; --i) {
            if (outData[i] == 1 && outData[i - 1] == 0 && outData[i - 2] == 0 && 0 == outData[i - 3]) {
                len = i - 3;
                break;
            }
        }
        // Zero means no split point was found, so the format gets no csd buffers. In the example,
        // csd-0 takes bytes 0 to 16 and csd-1 the remaining 13 bytes.
        if (0 != len) {
            csd0 = ByteBuffer.allocate(len);
            csd1 = ByteBuffer.allocate(info.size - len);
            csd0.put(outData, 0, len);
            csd0.position(0);
            csd1.put(outData, len, info.size - len);
            csd1.position(0);
        }
        // Built from the target size, not from the encoder's own format, so only size and the csd
        // split describe the track.
        MediaFormat newFormat = MediaFormat.createVideoFormat(MIME_TYPE, mCompressFactor.targetWidth, mCompressFactor.targetHeight);

        if (csd0 != null && csd1 != null) {
            newFormat.setByteBuffer("csd-0", csd0);
            newFormat.setByteBuffer("csd-1", csd1);
        }
        int muxerVideoTrackIndex = mMediaMuxer.addTrack(newFormat);
        mMediaMuxer.start();
        return muxerVideoTrackIndex;
    }

    /**
     * Returns true when both paths are non-empty and, for a plain file path, the source is
     * readable. Content URIs are accepted without a read check, and targetPath is only checked for
     * emptiness.
     */
    private boolean checkIllegal(String sourcePath, String targetPath) {
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(targetPath)) {
            trackFailed("PathIllegal");
            return false;
        }

        if (!MediaStoreUtil.isContentUri(sourcePath)) {
            File sourceFile = new File(sourcePath);
            boolean canRead = sourceFile.canRead();
            if (!canRead) {
                trackFailed("FailCannotRead");
            }
            return canRead;
        }

        return true;
    }

    /**
     * Fills mCompressFactor and returns whether the target width, height and bit rate are all
     * positive. The original frame rate is reported even when the check fails.
     */
    private boolean parseAndComputeParams(String sourcePath) {
        mCompressFactor = CompressFactor.computeCompressFactorNew(sourcePath);
        boolean isLegalParams = mCompressFactor.targetWidth > 0 && mCompressFactor.targetHeight > 0 && mCompressFactor.bitRate > 0;
        if (!isLegalParams) {
            trackFailed("ComputeTargetWrong");
        }
        mProgressHandler.obtainMessage(VideoCompressAsyncHandler.COMPRESS_ORIGIN_FRAME_RATE, mCompressFactor.originalFrameRate).sendToTarget();
        return isLegalParams;
    }

    /**
     * The same source is opened twice, once for each extractor, so video and audio keep
     * independent read positions.
     */
    private void initExtractors(String sourcePath) throws Exception {
        mVideoExtractor = new MediaExtractor();
        mAudioExtractor = new MediaExtractor();
        if (MediaStoreUtil.isContentUri(sourcePath)) {
            mVideoExtractor.setDataSource(SourcingBase.getInstance().getApplicationContext(), Uri.parse(sourcePath), null);
            mAudioExtractor.setDataSource(SourcingBase.getInstance().getApplicationContext(), Uri.parse(sourcePath), null);
        } else {
            mVideoExtractor.setDataSource(sourcePath);
            mAudioExtractor.setDataSource(sourcePath);
        }
    }

    /**
     * Fails with IOException if the target path cannot be opened for writing, which reaches the
     * job's error callback.
     */
    private void initMuxer(String targetPath) throws IOException {
        mMediaMuxer = new MediaMuxer(targetPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    /**
     * Returns the index of the first track whose MIME type starts with "audio/" or "video/" as
     * requested, or the negative sentinel if none matches.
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
        return MEDIA_TYPE_NOT_AUDIO_VIDEO;
    }

    /**
     * Returns -1 when no video track exists. Otherwise it selects the track and seeks to the sync
     * frame at or before time 0, so decoding starts from the beginning.
     */
    private int getVideoTrackIndexAndSeek() {
        int trackIndex = selectTrack(mVideoExtractor, false);
        if (trackIndex < 0) {
            return -1;
        }

        if (mVideoExtractor == null) {
            mVideoExtractor = new MediaExtractor();
        }

        mVideoExtractor.selectTrack(trackIndex);
        mVideoExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

        return trackIndex;
    }

    /**
     * Selecting and seeking again restarts the audio read at the beginning after addAudioTrack's
     * earlier selection.
     */
    private int getAudioTrackIndexAndSeek() {
        int trackIndex = selectTrack(mAudioExtractor, true);
        if (trackIndex < 0) {
            return -1;
        }

        if (mAudioExtractor == null) {
            mAudioExtractor = new MediaExtractor();
        }

        mAudioExtractor.selectTrack(trackIndex);
        mAudioExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

        return trackIndex;
    }

    /**
     * Posts the factor for the success report, then tears everything down. This runs on the
     * encoder callback thread, after the last video and audio writes.
     */
    private void notifyCompressSuccess() {
        mProgressHandler.obtainMessage(VideoCompressAsyncHandler.COMPRESS_SUCCESS, mCompressFactor).sendToTarget();
        release();
    }

    /**
     * Can be reached from setup, codec errors or callback failures. Repeated calls post repeated
     * messages, but release turns its later runs into no-ops by nulling each field.
     */
    private void notifyCompressFailed() {
        mProgressHandler.obtainMessage(VideoCompressAsyncHandler.COMPRESS_FAILED, mCompressFactor).sendToTarget();
        release();
    }

    /**
     * The key is recorded by the handler against the time elapsed since the previous key.
     */
    private void notifyCompressTimeMonitor(String eventKey) {
        mProgressHandler.obtainMessage(VideoCompressAsyncHandler.COMPRESS_TIME_MONITOR, eventKey).sendToTarget();
    }

    /**
     * Closes each resource that exists and nulls its field. Codec and muxer failures are caught so
     * the steps after them still run.
     */
    private void release() {
        if (mVideoExtractor != null) {
            mVideoExtractor.release();
            mVideoExtractor = null;
        }

        if (mAudioExtractor != null) {
            mAudioExtractor.release();
            mAudioExtractor = null;
        }

        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }

        try {
            if (mDecoder != null) {
                mDecoder.stop();
                mDecoder.release();
                mDecoder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mEncoder != null) {
                mEncoder.stop();
                mEncoder.release();
                mEncoder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mMediaMuxer != null) {
                // The inner catch lets release run even when stop throws, for example if the muxer
                // was never started.
                try {
                    mMediaMuxer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mMediaMuxer.release();
                mMediaMuxer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // quit stops the decoder output thread's looper, so no more decoder callbacks are
        // delivered on it.
        if (mDecoderOutputThread != null) {
            mDecoderOutputThread.quit();
            mDecoderOutputThread = null;
        }

        if (mDecoderOutputHandler != null) {
            mDecoderOutputHandler.removeCallbacksAndMessages(null);
            mDecoderOutputHandler = null;
        }
    }

    /**
     * Event name shared by both failure trackers below.
     */
    private static final String VideoCompressAsyncFailed = "VideoCompressAsyncFailed";

    /**
     * Logs a failure event with a detail key. It posts nothing to the handler, so callers notify
     * failure separately when needed.
     */
    private void trackFailed(String detail) {
        ImUtils.monitorUT(VideoCompressAsyncFailed, new TrackMap("detail", detail));
        if (ImLog.debug()) {
            ImLog.dMsg(VideoCompressAsyncFailed, "detail: " + detail);
        }
    }

    /**
     * Same as trackFailed but also records an exception message, which may be null.
     */
    private void trackFailedWithErrorMsg(String detail, String errorMsg) {
        ImUtils.monitorUT(VideoCompressAsyncFailed, new TrackMap("detail", detail).addMap("errorMsg", errorMsg));
        if (ImLog.debug()) {
            ImLog.dMsg(VideoCompressAsyncFailed, "detail: " + detail + ", errorMsg: " + errorMsg);
        }
    }

    /**
     * Bound to the main looper, so every result reaches the compress callback on the main thread.
     * It also collects phase timings into one track map, reported on success.
     */
    public static class VideoCompressAsyncHandler extends Handler {
        public final static int COMPRESS_BEFORE = 0;
        public final static int COMPRESS_SUCCESS = 1;
        public final static int COMPRESS_FAILED = 2;
        public final static int COMPRESS_TIME_MONITOR = 3;
        public final static int COMPRESS_ORIGIN_FRAME_RATE = 4;

        private final String sourcePath;
        private final File compressFile;
        private final String thumbnailPath;
        private final ImVideoCompressUtils.MediaCompressCallback callback;
        private final TrackMap trackMap;
        private long startTime = 0L;
        private long monitorLatestTime = 0L;

        public VideoCompressAsyncHandler(String sourcePath, File compressFile, String thumbnailPath, ImVideoCompressUtils.MediaCompressCallback callback) {
            super(Looper.getMainLooper());
            this.sourcePath = sourcePath;
            this.compressFile = compressFile;
            this.thumbnailPath = thumbnailPath;
            this.callback = callback;
            // One map per handler collects the frame rate, each phase cost and the total time.
            this.trackMap = new TrackMap("CompressMode", "Async");
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Message order matters: COMPRESS_BEFORE must arrive first, or phase and whole-time
            // costs are measured from 0 instead of the start.
            switch (msg.what) {
                case COMPRESS_BEFORE:
                    startTime = SystemClock.elapsedRealtime();
                    monitorLatestTime = startTime;
                    break;

                case COMPRESS_SUCCESS:
                    if (msg.obj instanceof CompressFactor) {
                        CompressFactor compressFactor = (CompressFactor) msg.obj;
                        // Whole time is measured from COMPRESS_BEFORE to the handling of this
                        // message on the main thread.
                        long wholeTimeCost = SystemClock.elapsedRealtime() - startTime;
                        ImVideoCompressUtils.onVideoCompressed(sourcePath, compressFile, thumbnailPath,
                                compressFactor.originalWidth,
                                compressFactor.originalHeight,
                                compressFactor.targetWidth,
                                compressFactor.targetHeight,
                                compressFactor.originalBitRate,
                                compressFactor.bitRate,
                                compressFactor.duration / 1000000L,
                                wholeTimeCost,
                                callback);
                        trackMap.addMap("wholeTime", wholeTimeCost);
                        ImUtils.monitorUT("VideoCompressAsyncTimeMonitor", trackMap);
                        if (ImLog.debug()) {
                            ImLog.dMsg("VideoCompressAsyncTimeMonitor", trackMap.toString());
                        }
                    } else {
                        // Without a factor the result is still delivered, with zeroed metrics and
                        // no timing report.
                        ImVideoCompressUtils.onVideoCompressed(sourcePath, compressFile, thumbnailPath, 0, 0, 0, 0, 0, 0, 0L, 0L, callback);
                    }
                    break;

                case COMPRESS_FAILED:
                    // Failure is delivered through the same callback as success, but with every
                    // metric zeroed.
                    ImVideoCompressUtils.onVideoCompressed(sourcePath, compressFile, thumbnailPath, 0, 0, 0, 0, 0, 0, 0L, 0L, callback);
                    break;

                case COMPRESS_TIME_MONITOR:
                    // Cost is the time since the previous key. For example, BEFORE at 1000 ms and
                    // "1_CheckIllegal" at 1040 ms record 40, and the next key is measured from
                    // 1040.
                    long current = SystemClock.elapsedRealtime();
                    long cost = current - monitorLatestTime;
                    monitorLatestTime = current;
                    trackMap.addMap(String.valueOf(msg.obj), cost);
                    break;

                case COMPRESS_ORIGIN_FRAME_RATE:
                    // Stored as text, so a null factor value is recorded as "null".
                    trackMap.addMap("frameRate", String.valueOf(msg.obj));
                    break;
            }
        }
    }

}
