/*
 * Transcodes an mp4 into a smaller H.264 mp4 using MediaCodec in asynchronous mode. compressMp4
 * runs checks, parameter computation and setup on a background job, then starts a decoder that
 * renders each frame through an EGL input surface into the encoder, whose output goes to a
 * MediaMuxer. When the encoder reports its output format, the video and audio tracks are added,
 * the muxer starts, and audio samples are copied from a second extractor on another background
 * job. The video and audio completion flags meet in writeTracksDone, which posts a single success
 * to the main-thread handler, while failures post a failure and release every codec, extractor and
 * the muxer.
 */
package com.alibaba.im.common.utils.video.compress;

import android.alibaba.support.video.compress.muxer.CodecInputSurface;
import android.alibaba.track.base.model.TrackMap;
import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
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
 * 安卓 MediaCodec 硬件编解码，异步模式，解码结果渲染到 Surface，然后渲染线程读取解码数据同时编码，最后异步写音频轨到 mp4。
 */
public class VideoCompressAsyncParallel {
    private static final String TAG = "VideoCompressAsyncParallel";

    /**
     * Used for the encoder and for the muxer video format built in setCsdAndStartMuxer; the
     * decoder instead uses the source track's own MIME.
     */
    private static final String MIME_TYPE = "video/avc";    // avc/h264, 硬件编码流的 h.264 压缩格式
    private static final int FRAME_RATE = 25;               // 视频帧率
    private static final int IFRAME_INTERVAL = 10;          // i帧间隔; 设置多少秒一个关键帧; 设置为0时, 则全部为关键帧; 设置为-1时只有第一帧为关键帧
    /**
     * Negative sentinel with two roles: selectTrack returns it when no matching track exists, and
     * the encoder callbacks hold it as the muxer video index until a track has been added. Every
     * "< 0" check treats it as failure.
     */
    private static final int MEDIA_TYPE_NOT_AUDIO_VIDEO = -233;  // 非音频、视频的磁道

    /**
     * Two extractors on the same source let video feed the decoder and audio be copied to the
     * muxer independently, each with its own selected track and read position.
     */
    private MediaExtractor mVideoExtractor;     // 用来分离输入 mp4 中的视频
    private MediaExtractor mAudioExtractor;     // 用来分离输入 mp4 中的音频
    private MediaCodec mDecoder;                // 异步硬件视频解码
    private MediaCodec mEncoder;                // 异步硬件视频编码
    /**
     * The decoder renders into this surface, and its EGL context must be bound with makeCurrent on
     * whichever thread draws and released afterwards.
     */
    private CodecInputSurface mInputSurface;    // 用来接收输入的 surface, 来自输入 mp4 硬件解码输出
    private MediaMuxer mMediaMuxer;             // 封装视频编码流和音频流为 mp4

    /**
     * 根据用户输入的 mp4 推断出的目标 mp4 宽高和码率
     */
    private CompressFactor mCompressFactor;

    /**
     * Both are elapsedRealtime milliseconds. The span up to each track's completion is reported
     * through trackConsume.
     */
    private long mWriteVideoTrackStartTime;
    private long mWriteAudioTrackStartTime;
    /**
     * Set from different threads: the encoder callback sets the video flag and the Async success
     * callback sets the audio flag. Whichever side finishes second sees the other flag and calls
     * writeTracksDone.
     */
    private boolean mWriteVideoTrackDone;       // 异步写 mp4 视频轨完成标志
    private boolean mWriteAudioTrackDone;       // 异步写 mp4 音频轨完成标志

    /**
     * Guards mHasPostSuccess so that success is posted and resources are released at most once,
     * even if both completions reach writeTracksDone.
     */
    private final Object LOCK = new Object();
    private boolean mHasPostSuccess;                   // 通知压缩回调已触发
    /**
     * Assigned in compressMp4 before any other step. Every notify method posts through it.
     */
    private Handler mProgressHandler;                   // 线程间通信
    /**
     * Kept so releaseCoder can quit the thread that runs the decoder callbacks.
     */
    private HandlerThread mDecoderOutputThread;         // 解码输出回调线程

    //region 静态内部类: 压缩计时器
    public static class VideoCompressAsyncParallelHandler extends Handler {
        /**
         * COMPRESS_BEFORE has to be handled first, because SUCCESS and TIME_MONITOR measure from
         * the time it records.
         */
        public static final int COMPRESS_BEFORE         = 0;
        public static final int COMPRESS_SUCCESS        = 1;
        public static final int COMPRESS_FAILED         = 2;
        public static final int COMPRESS_TIME_MONITOR   = 3;
        public static final int COMPRESS_ORIGIN_FRAME_RATE   = 4;

        /**
         * monitorLatestTime moves forward with each TIME_MONITOR message, so each step records
         * only its own span.
         */
        private long startTime = 0;
        private long monitorLatestTime = 0;
        private final String sourcePath;
        private final File compressFile;
        private final String thumbnailPath;
        private final ImVideoCompressUtils.MediaCompressCallback callback;
        private final TrackMap trackMap;

        /**
         * Bound to the main looper, so every callback into ImVideoCompressUtils runs on the UI
         * thread, whichever worker thread posted the message.
         */
        public VideoCompressAsyncParallelHandler(String sourcePath, File compressFile, String thumbnailPath,
                                                 ImVideoCompressUtils.MediaCompressCallback callback) {
            super(Looper.getMainLooper());
            this.sourcePath = sourcePath;
            this.compressFile = compressFile;
            this.thumbnailPath = thumbnailPath;
            this.callback = callback;

            // Collects the step timings and the frame rate, which are sent to monitoring once, on
            // success.
            this.trackMap = new TrackMap("CompressMode", "AsyncParallel");
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case COMPRESS_BEFORE: {
                    startTime = SystemClock.elapsedRealtime();
                    monitorLatestTime = startTime;
                    break;
                }
                case COMPRESS_SUCCESS: {
                    // obj is mCompressFactor as posted. If it is still null, the zero-filled
                    // callback below is used instead.
                    if (msg.obj instanceof CompressFactor) {
                        CompressFactor factor = (CompressFactor) msg.obj;
                        long endTime = SystemClock.elapsedRealtime();
                        // Total time from COMPRESS_BEFORE to success in milliseconds. For example,
                        // a start at 10,000 and an end at 13,250 gives 3,250.
                        long wholeTime = endTime - startTime;
                        ImVideoCompressUtils.onVideoCompressed(
                                sourcePath, compressFile, thumbnailPath,
                                factor.originalWidth, factor.originalHeight, factor.targetWidth, factor.targetHeight,
                                factor.originalBitRate, factor.bitRate, factor.duration / 1000 / 1000, wholeTime,
                                callback);

                        trackMap.addMap("wholeTime", wholeTime);
                        ImUtils.monitorUT("VideoCompressAsyncParallelTimeMonitor", trackMap);
                        if (ImLog.debug()) {
                            ImLog.dMsg("VideoCompressAsyncParallelTimeMonitor", trackMap.toString());
                        }
                    } else {
                        ImVideoCompressUtils.onVideoCompressed(
                                sourcePath, compressFile, thumbnailPath,
                                0, 0, 0, 0,
                                0, 0, 0, 0,
                                callback);
                    }
                    break;
                }
                case COMPRESS_FAILED: {
                    // Failure uses the same callback with every metric zero; the object carried by
                    // the message is ignored.
                    ImVideoCompressUtils.onVideoCompressed(
                            sourcePath, compressFile, thumbnailPath,
                            0, 0, 0, 0,
                            0, 0, 0, 0,
                            callback);
                    break;
                }
                case COMPRESS_TIME_MONITOR: {
                    long timeC = SystemClock.elapsedRealtime();
                    // The key is the step name and the value is the milliseconds since the
                    // previous checkpoint. For example, BEFORE at 1,000 and "1_CheckIllegal" at
                    // 1,020 records 20; a following "2_ParseAndCompute" at 1,120 records 100.
                    trackMap.addMap(String.valueOf(msg.obj), (timeC - monitorLatestTime));
                    monitorLatestTime = timeC;
                    break;
                }
                case COMPRESS_ORIGIN_FRAME_RATE:
                    // Stores the Long posted by parseAndComputeParams as a string.
                    trackMap.addMap("frameRate", String.valueOf(msg.obj));
                    break;
            }
        }
    }
    //endregion

    /**
     * 拆分音频后写 mp4 音频轨
     */
    @SuppressLint("WrongConstant")
    private boolean writeAudioTrack(int muxerAudioTrackIndex, int maxBufferSize) {
        // Sized by the audio track's KEY_MAX_INPUT_SIZE and reused for every sample.
        ByteBuffer inputBuffer = ByteBuffer.allocateDirect(maxBufferSize);
        boolean sawEOS = false;
        int frameCount = 0;
        // A cap on loop passes, not a byte offset. Because frameCount is compared before it is
        // incremented, up to 432,001 passes run and the next one fails with "DeadLoop".
        final int offset = 432000;     // 最大循环次数, 防止死循环
        BufferInfo bufferInfo = new BufferInfo();
        while (!sawEOS) {
            if (frameCount++ > offset) {
                trackFailed("DeadLoop");
                return false;
            }

            bufferInfo.offset = 0;
            // readSampleData returns the sample size, or a negative value once no samples remain,
            // which ends the loop without writing.
            bufferInfo.size = mAudioExtractor.readSampleData(inputBuffer, bufferInfo.offset);
            if (bufferInfo.size < 0) {
                sawEOS = true;
                bufferInfo.size = 0;
            } else {
                // Copying the timestamp and flags carries sample timing and sync marks into the
                // output track.
                bufferInfo.presentationTimeUs = mAudioExtractor.getSampleTime();
                bufferInfo.flags = mAudioExtractor.getSampleFlags();
                mMediaMuxer.writeSampleData(muxerAudioTrackIndex, inputBuffer, bufferInfo);
                // Without advance the same sample would be read again on each pass until the loop
                // cap is reached.
                mAudioExtractor.advance();
            }
        }
        return true;
    }

    /**
     * 异步写 mp4 音频轨，写完成后检测写视频轨是否完成，否则等待异步写视频轨完成触发后续操作。
     */
    private void writeAudioTrackAsync(final int muxerAudioTrackIndex, final int maxBufferSize) {
        // Both values come from addAudioTrackAndStartMuxer. A negative track index or a
        // non-positive buffer size fails the compression before any job starts.
        if (muxerAudioTrackIndex < 0) {
            notifyCompressFailed();
            trackFailed("MuxerAudioTrackIndexWrong");
            return;
        }

        if (maxBufferSize <= 0) {
            notifyCompressFailed();
            trackFailed("MaxBufferSizeWrong");
            return;
        }

        // Runs the copy on an Async worker so the encoder callback that triggered it returns at
        // once; video samples keep arriving in the meantime.
        Async.on(new Job<Boolean>() {

            @Override
            public Boolean doJob() {
                return writeAudioTrack(muxerAudioTrackIndex, maxBufferSize);
            }
        }).success(new Success<Boolean>() {

            @Override
            public void result(Boolean result) {
                // A null result counts as failure. On success the audio flag is set, and if video
                // has already reached end of stream the final step runs from here.
                if (result != null && result) {
                    trackConsume(SystemClock.elapsedRealtime() - mWriteAudioTrackStartTime, true);
                    mWriteAudioTrackDone = true;
                    if (mWriteVideoTrackDone) {
                        writeTracksDone();
                    }
                } else {
                    notifyCompressFailed();
                    trackFailed("WriteAudioTrackAsyncResultFalse");
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {

            @Override
            public void error(Exception e) {
                e.printStackTrace();
                notifyCompressFailed();
                trackFailedWithErrorMsg("WriteAudioTrackAsyncError", e.getMessage());
            }
        }).fireAsync();
    }

    /**
     * Returns false for an empty path or an unreadable local file. Content URIs pass without a
     * check because there is no File to test.
     */
    private boolean checkIllegal(String srcMp4Path, String dstMp4Path) {
        boolean result = false;
        if (TextUtils.isEmpty(srcMp4Path) || TextUtils.isEmpty(dstMp4Path)) {
            trackFailed("PathIllegal");
            return result;
        }
        if (!MediaStoreUtil.isContentUri(srcMp4Path)) {
            File srcFile = new File(srcMp4Path);
            result = srcFile.canRead();
            if (!result) {
                trackFailed("FailCannotRead");
            }
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Both extractors open the same source. A content URI is resolved with the application
     * context; a plain path is used directly. IO errors propagate to the error handler in
     * compressMp4.
     */
    private void initExtractors(String srcMp4Path) throws Exception {
        mVideoExtractor = new MediaExtractor();
        mAudioExtractor = new MediaExtractor();
        // 指定需要解码的文件
        if (MediaStoreUtil.isContentUri(srcMp4Path)) {
            Uri u = Uri.parse(srcMp4Path);
            mVideoExtractor.setDataSource(SourcingBase.getInstance().getApplicationContext(), u, null);
            mAudioExtractor.setDataSource(SourcingBase.getInstance().getApplicationContext(), u, null);
        } else {
            mVideoExtractor.setDataSource(srcMp4Path);
            mAudioExtractor.setDataSource(srcMp4Path);
        }
    }

    /**
     * Tracks are added later, once the encoder's output format is known.
     */
    private void initMuxer(String dstMp4Path) throws IOException {
        mMediaMuxer = new MediaMuxer(dstMp4Path,
                // 输出文件封装格式
                MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    /**
     * Posts a checkpoint. The handler stores the time since the previous checkpoint under
     * compressStep.
     */
    private void notifyCompressTimeMonitor(String compressStep) {
        Message msg = mProgressHandler.obtainMessage(VideoCompressAsyncParallelHandler.COMPRESS_TIME_MONITOR,
                compressStep);
        msg.sendToTarget();
    }

    private boolean parseAndComputeParams(String srcMp4Path) {
        boolean result = true;
        mCompressFactor = CompressFactor.computeCompressFactorNew(srcMp4Path);
        // The encoder format needs a positive width, height and bit rate. If any is zero or
        // negative, the transcode stops here.
        if (mCompressFactor.targetWidth <= 0
                || mCompressFactor.targetHeight <= 0
                || mCompressFactor.bitRate <= 0) {
            result = false;
            trackFailed("ComputeTargetWrong");
        }

        // Posted even when the check above fails, so the source frame rate is recorded either way.
        mProgressHandler.obtainMessage(VideoCompressAsyncParallelHandler.COMPRESS_ORIGIN_FRAME_RATE,
                Long.valueOf(mCompressFactor.originalFrameRate)).sendToTarget();
        return result;
    }

    /**
     * 异步写 mp4 视频轨，编码器输出格式确定后启动 muxer 并触发音频轨写入。
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean writeVideoTrackAsync(@NonNull WriteTrackCallback callback) throws Exception {
        // 1. create a thread for asynchronous processing of output buffers
        HandlerThread decoderOutputThread = new HandlerThread("DecoderOutputThread");
        // The decoder callbacks run on this thread's looper. The encoder callback is registered
        // without a handler.
        decoderOutputThread.start();
        mDecoderOutputThread = decoderOutputThread;
        Handler decoderOutputHandler = new Handler(decoderOutputThread.getLooper());
        notifyCompressTimeMonitor("4_CreateDecoderOutputThread");

        // 2. create the video encoder
        createEncoder(callback);
        // The encoder is created first because its input surface has to exist before the decoder
        // can be configured to render into it.
        if (mEncoder == null) {
            trackFailed("EncoderCreateFailed");
            return false;
        }
        notifyCompressTimeMonitor("5_CreateVideoEncoder");

        // 3. create the input surface
        mInputSurface = new CodecInputSurface(mEncoder.createInputSurface());
        // Binds EGL on this worker thread while the render setup is created.
        mInputSurface.makeCurrent();  // 绑定输入 Surface 到 EGL context
        mInputSurface.createRenderInAsyncMode();
        notifyCompressTimeMonitor("6_CreateInputSurface");

        // 4. create the video decoder
        createDecoder(decoderOutputHandler);
        // createDecoder leaves mDecoder null when the source has no video track, and this check
        // turns that into a failure.
        if (mDecoder == null) {
            trackFailed("DecoderCreateFailed");
            return false;
        }
        notifyCompressTimeMonitor("7_CreateVideoDecoder");

        // 5. Now that the encoder and decoder have been created, we can make
        // the input rendering surface non-current
        mInputSurface.releaseEGLContext();
        // Releasing the context here lets the decoder callback thread bind it again for each
        // frame.
        notifyCompressTimeMonitor("8_UnbindEGLContext");

        // 6. start encoder and decoder
        mEncoder.start();
        // createInputSurface has to follow configure and precede start, which is why createEncoder
        // only configures.
        mDecoder.start();
        notifyCompressTimeMonitor("9_StartVideoEncoderAndDecoder");
        // true only means both codecs are running. Completion and failure are reported later from
        // their callbacks.
        return true;
    }

    /**
     * 两个异步写完成后, 触发压缩通知.
     */
    private void writeTracksDone() {
        // Both the encoder callback and the audio job can call this. The lock and the flag ensure
        // one success post and one release from here.
        synchronized (LOCK) {
            if (!mHasPostSuccess) {
                notifyCompressTimeMonitor("10_FinishVideoAndAudioTrackWrite");
                notifyCompressSuccess();
                mHasPostSuccess = true;
            }
        }
    }

    /**
     * Each resource is released once and its field set to null, so a repeat call from another
     * failure path skips what is already gone. The decoder is stopped before its callback thread
     * quits. The codecs and the muxer each sit in their own try, so one failing release does not
     * skip the rest.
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
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }

        // try catch 防止 crash
        try {
            if (mDecoder != null) {
                mDecoder.stop();
                mDecoder.release();
                mDecoder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mDecoderOutputThread != null) {
            // quitSafely lets messages that are already due finish before the looper exits.
            mDecoderOutputThread.quitSafely();
            mDecoderOutputThread = null;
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
                // Stopping the muxer finishes the mp4 file. If the muxer never started, stop
                // throws, and the exception is caught here.
                mMediaMuxer.stop();
                mMediaMuxer.release();
                mMediaMuxer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 压缩失败.
     */
    private void notifyCompressFailed() {
        // mCompressFactor may still be null when the failure happens before parseAndComputeParams;
        // the handler's failure case does not read it.
        mProgressHandler.obtainMessage(VideoCompressAsyncParallelHandler.COMPRESS_FAILED, mCompressFactor).sendToTarget();
        releaseCoder();
    }

    /**
     * 压缩成功.
     */
    private void notifyCompressSuccess() {
        // The release that follows stops the muxer and closes the output file.
        mProgressHandler.obtainMessage(VideoCompressAsyncParallelHandler.COMPRESS_SUCCESS, mCompressFactor).sendToTarget();
        releaseCoder();
    }

    /**
     * 压缩 mp4, 使用异步硬解
     *
     * @param srcMp4Path mp4 原文件路径
     * @param dstMp4Path mp4 目标文件路径
     */
    public void compressMp4(final String srcMp4Path, final String dstMp4Path,
                            final VideoCompressAsyncParallelHandler handler) {
        // With no handler nothing can be reported, so the failure is only tracked and the method
        // returns.
        mProgressHandler = handler;
        if (mProgressHandler == null) {
            trackFailed("NullProgressHandler");
            if (ImLog.debug()) {
                ImLog.dMsg("VideoCompressAsyncParallelFailed", "NullProgressHandler");
            }
            return;
        }

        Async.on(new Job<Boolean>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public Boolean doJob() throws Exception {
                // Sent before any checkpoint. The main looper handles messages in order, so
                // startTime is set before the first step is measured.
                handler.sendEmptyMessage(VideoCompressAsyncParallelHandler.COMPRESS_BEFORE);
                return transcodeVideo(srcMp4Path, dstMp4Path);
            }

        }).success(new Success<Boolean>() {

            @Override
            public void result(Boolean succeed) {
                // false or null means a check or codec setup failed; exceptions go to error()
                // instead. A true result needs nothing here, because completion arrives through
                // the codec callbacks.
                if (succeed == null || !succeed) {
                    notifyCompressFailed();
                    trackFailed("TranscodeVideoResultFalse");
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {

            @Override
            public void error(Exception e) {
                e.printStackTrace();
                notifyCompressFailed();
                trackFailedWithErrorMsg("TranscodeVideoError", e.getMessage());
            }
        }).fireAsync();
    }

    /**
     * Runs the setup steps in order, each posting a timing checkpoint. An early false return
     * leaves cleanup to the result handler in compressMp4, which calls notifyCompressFailed.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean transcodeVideo(String srcMp4Path, String dstMp4Path) throws Exception {
        // 1. check illegal
        if (!checkIllegal(srcMp4Path, dstMp4Path)) {
            return false;
        }
        notifyCompressTimeMonitor("1_CheckIllegal");
        // 2. compute target bit rate, resolution
        if (!parseAndComputeParams(srcMp4Path)) {
            return false;
        }
        notifyCompressTimeMonitor("2_ParseAndCompute");

        initExtractors(srcMp4Path);
        initMuxer(dstMp4Path);
        notifyCompressTimeMonitor("3_initExtractorsAndMuxer");

        // 使用异步写视频轨来触发音频轨写入
        mWriteVideoTrackStartTime = SystemClock.elapsedRealtime();
        // The video start time is set before the codecs are created, so the reported video time
        // includes setup.
        return writeVideoTrackAsync(new WriteTrackCallback() {

            @Override
            public void onMuxerStarted(int muxerAudioTrackIndex, int maxBufferSize) {
                // The audio clock starts only after the muxer has started with both tracks.
                mWriteAudioTrackStartTime = SystemClock.elapsedRealtime();
                writeAudioTrackAsync(muxerAudioTrackIndex, maxBufferSize);
            }
        });
    }

    /**
     * Called from the encoder callback once the video track exists. The muxer must have every
     * track before start, so audio is added here and start follows. The callback then only
     * schedules the audio copy job.
     */
    private int addAudioTrackAndStartMuxer(int audioTrackIndex, @NonNull WriteTrackCallback callback) {
        MediaFormat mediaFormat = mAudioExtractor.getTrackFormat(audioTrackIndex);
        int muxerAudioTrackIndex = mMediaMuxer.addTrack(mediaFormat);    // 添加音轨
        // Sizes the audio copy buffer from the source audio format.
        int maxBufferSize = mediaFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
        // 调用 start 方法后, muxer 进入执行状态, 之后不允许再对 muxer 设置参数, 此函数和 stop 参与控制 MediaMuxer 按状态机运行.
        mMediaMuxer.start();

        callback.onMuxerStarted(muxerAudioTrackIndex, maxBufferSize);
        return muxerAudioTrackIndex;
    }

    /**
     * Adds a track only when none has been added yet. If setCsdAndStartMuxer already added one,
     * that index is kept.
     */
    private int addVideoTrack(int muxerVideoTrackIndex) {
        if (muxerVideoTrackIndex == MEDIA_TYPE_NOT_AUDIO_VIDEO) {
            // The format is read after start, where it carries csd-0 and csd-1.
            MediaFormat newFormat = mEncoder.getOutputFormat(); // <-因为csd-0 和 csd-1, 所以必须在start之后调用getOutputFormat（）
            muxerVideoTrackIndex = mMediaMuxer.addTrack(newFormat);
        }

        return muxerVideoTrackIndex;
    }

    /**
     * Returns the possibly updated muxer video index for the callback to store. Buffers of size 0
     * or 1 are not written, but they are still released.
     */
    private int doEncoderOutputBufferAvailable(int index, @NonNull MediaCodec.BufferInfo info,
                                               int muxerVideoTrackIndex) {
        ByteBuffer outputBuffer = mEncoder.getOutputBuffer(index);
        if (info.size > 1) {
            // sps、pps 只在首帧返回。因为要设置为 mp4 的 csd-0、csd-1 (分别对应 sps、pps), 所以跳过 sps、pps 数据
            if (info.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG
                    || muxerVideoTrackIndex == MEDIA_TYPE_NOT_AUDIO_VIDEO) {
                // While no track exists, the buffer, whether a codec-config buffer or any other,
                // is used to build the track format and start the muxer instead of being written.
                // Once a track exists, codec-config buffers are skipped.
                if (muxerVideoTrackIndex == MEDIA_TYPE_NOT_AUDIO_VIDEO) {
                    muxerVideoTrackIndex = setCsdAndStartMuxer(outputBuffer, info);
                }
            } else {
                mMediaMuxer.writeSampleData(muxerVideoTrackIndex, outputBuffer, info);
            }
        }

        // Every buffer is released, written or not, so the encoder can reuse it.
        mEncoder.releaseOutputBuffer(index, false);
        // End of stream is tested as a bit. The video time is recorded, the flag set, and the
        // final step runs if audio has already finished.
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            trackConsume(SystemClock.elapsedRealtime() - mWriteVideoTrackStartTime, false);
            mWriteVideoTrackDone = true;
            if (mWriteAudioTrackDone) {
                writeTracksDone();
            }
        }

        return muxerVideoTrackIndex;
    }

    /**
     * On each failure it reports, releases and returns the sentinel. Otherwise both tracks are
     * added, the muxer is started and the audio copy is scheduled.
     */
    private int doEncoderOutputFormatChanged(int muxerVideoTrackIndex, @NonNull WriteTrackCallback callback) {
        muxerVideoTrackIndex = addVideoTrack(muxerVideoTrackIndex);
        if (muxerVideoTrackIndex < 0) {
            notifyCompressFailed();
            trackFailed("MuxerVideoTrackIndexWrong");
            // 因为 muxer 要所有 track 都 add 完成才能 start, 此步出错只能放弃 muxer.
            return MEDIA_TYPE_NOT_AUDIO_VIDEO;
        }
        // A source without an audio track fails here.
        int audioTrackIndex = getAudioTrackIndexAndSeek(); // select the track for extracting data.
        if (audioTrackIndex < 0) {
            notifyCompressFailed();
            trackFailed("AudioTrackIndexWrong");

            // 因为 muxer 要所有 track 都 add 完成才能 start, 此步出错只能放弃 muxer.
            return MEDIA_TYPE_NOT_AUDIO_VIDEO;
        }

        int muxerAudioTrackIndex = addAudioTrackAndStartMuxer(audioTrackIndex, callback);
        if (muxerAudioTrackIndex < 0) {
            notifyCompressFailed();
            trackFailed("MuxerAudioTrackIndexWrong");

            // 因为 muxer 要所有 track 都 add 完成才能 start, 此步出错只能放弃 muxer.
            return MEDIA_TYPE_NOT_AUDIO_VIDEO;
        }

        return muxerVideoTrackIndex;
    }

    /**
     * 设置 mp4 csd-0 和 csd-1 后, 才能启动 muxer 等
     *
     * @param outputBuffer 编码输出缓冲区, 需包含 sps 和 pps(属于 key 帧)
     * @param info         编码 buffer 信息, 如输出缓冲偏移(多从0开始), 缓冲大小, 和flags等.
     * @return 视频轨的轨索引
     */
    private int setCsdAndStartMuxer(ByteBuffer outputBuffer, BufferInfo info) {
        // Copies the valid range from offset to offset+size into an array. This changes the
        // buffer's limit and position.
        byte[] rawData = new byte[info.size];
        outputBuffer.limit(info.offset + info.size);
        outputBuffer.position(info.offset);
        outputBuffer.get(rawData);

        ByteBuffer csd_0 = null, csd_1 = null;
        // 穷举法, 获取 sps、pps 边界.
        for (int i = info.size - 1; i > 0 && i > 3; i--) {
            //	0	0	0	1	h	e	l	l	o
            if (rawData[i] == 1 && rawData[i - 1] == 0 && rawData[i - 2] == 0 && rawData[i - 3] == 0) {
                // The scan runs backwards for the last 00 00 00 01 start code that begins after
                // index 0, and splits the data there. For example, size 30 with start codes at 0
                // and 18 matches at i=21: csd-0 gets bytes 0–17 (18 bytes) and csd-1 gets bytes
                // 18–29 (12 bytes). Because i > 3, a code at index 0 is never used as the split.
                csd_0 = ByteBuffer.allocate(i - 3);
                csd_1 = ByteBuffer.allocate(info.size - (i - 3));
                csd_0.put(rawData, 0, i - 3).position(0);
                csd_1.put(rawData, i - 3, info.size - (i - 3)).position(0);
                break;
            }
        }

        MediaFormat newFormat = MediaFormat.createVideoFormat(MIME_TYPE, mCompressFactor.targetWidth,
                mCompressFactor.targetHeight);
        // With no such start code, the track is added without csd entries.
        if (csd_0 != null && csd_1 != null) {
            newFormat.setByteBuffer("csd-0", csd_0);
            newFormat.setByteBuffer("csd-1", csd_1);
        }

        // The muxer starts here with only this video track added.
        int muxerVideoTrackIndex = mMediaMuxer.addTrack(newFormat);
        mMediaMuxer.start();
        return muxerVideoTrackIndex;
    }

    /**
     * Selects the first video track and seeks to the sync sample at or before time 0, so decoding
     * starts from the beginning.
     */
    private int getVideoTrackIndexAndSeek() {
        int videoIndex = selectTrack(mVideoExtractor, false);
        if (videoIndex < 0) {
            return -1;
        }
        if (mVideoExtractor == null) {
            mVideoExtractor = new MediaExtractor();
        }
        mVideoExtractor.selectTrack(videoIndex);
        mVideoExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        return videoIndex;
    }

    private int getAudioTrackIndexAndSeek() {
        int audioIndex = selectTrack(mAudioExtractor, true);
        if (audioIndex < 0) {
            return -1;
        }
        if (mAudioExtractor == null) {
            mAudioExtractor = new MediaExtractor();
        }
        mAudioExtractor.selectTrack(audioIndex);
        mAudioExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        return audioIndex;
    }

    /**
     * Runs on the decoder callback thread. Each decoded frame is rendered to the surface, drawn
     * through EGL onto the encoder input, given a timestamp and swapped, which hands it to the
     * encoder.
     */
    private void doDecoderOutputBufferAvailable(int index, @NonNull BufferInfo info) {
        if (info.size > 0 && index >= 0) {
            // Only one EGL context exists, so it is bound here for each frame and released in
            // finally.
            mInputSurface.makeCurrent();    // 绑定输入 Surface 到 EGL context

            // If we are decoding to a Surface, this will render the current
            // buffer to the Surface.  If we're not decoding to a surface
            // (we are using ByteBuffers), render will be FALSE.  We need
            // to call makeCurrent even if we're not rendering to the Surface
            // because there is only a single EGL context that needs to point
            // at either the encoding surface to the decoding surface.  (Or
            // this could flip flop depending on your implementation.
            mDecoder.releaseOutputBuffer(index, true);
            try {
                mInputSurface.awaitNewImage();
                mInputSurface.drawImage();
                // Converts microseconds to nanoseconds. For example, 40,000 µs becomes 40,000,000
                // ns.
                mInputSurface.setPresentationTime(info.presentationTimeUs * 1000);
                mInputSurface.swapBuffers();
            } catch (Exception e) {
                e.printStackTrace();
                trackFailedWithErrorMsg("RenderError", e.getMessage());
            } finally {
                // Always unbinds, so the context is not left current on this thread after a frame,
                // including one that failed.
                mInputSurface.releaseEGLContext();
            }
        }

        // All decoded frames have been rendered, we can stop playing now
        if (info.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
            // Closes the encoder's input. The encoder later emits its own end-of-stream buffer,
            // which completes the video track. The decoder flag is compared with equality here.
            mEncoder.signalEndOfInputStream();
        }
    }

    /**
     * Feeds the decoder from the video extractor, using each sample's own timestamp.
     */
    private void doDecoderInputBufferAvailable(int index) {
        ByteBuffer inputBuffer = mDecoder.getInputBuffer(index);
        int sampleSize = mVideoExtractor.readSampleData(inputBuffer, 0);
        if (sampleSize >= 0) {
            mDecoder.queueInputBuffer(index, 0, sampleSize, mVideoExtractor.getSampleTime(), 0);
            mVideoExtractor.advance();
        } else {
            // Once the extractor returns a negative size, an empty buffer flagged end of stream is
            // queued; that flag reaches the decoder output.
            mDecoder.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    /**
     * The one-element array lets the anonymous callback keep and update the muxer video index
     * across calls. It starts at the sentinel, meaning no track has been added yet.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void createEncoder(@NonNull WriteTrackCallback callback) throws Exception {
        // 注意: 先创建编码器, 再创建解码器, 这样解码器才能输出到编码器的输入 surface
        int[] muxerVideoTrackIndex = {MEDIA_TYPE_NOT_AUDIO_VIDEO};
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE,
                mCompressFactor.targetWidth, mCompressFactor.targetHeight);
        // Surface color format, because frames arrive through createInputSurface rather than byte
        // buffers.
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // 设置压缩比特率
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mCompressFactor.bitRate);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);

        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        mEncoder.setCallback(new MediaCodec.Callback() {

            // Left empty: input comes through the surface, so there are no input buffers to fill.
            @Override
            public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
            }

            @Override
            public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index,
                                                @NonNull BufferInfo info) {
                try {
                    // The returned index replaces the stored one, so later buffers are written to
                    // that track.
                    muxerVideoTrackIndex[0] = doEncoderOutputBufferAvailable(index, info, muxerVideoTrackIndex[0]);
                } catch (Exception e) {
                    notifyCompressFailed();
                    trackFailedWithErrorMsg("EncoderOutputBufferAvailableError", e.getMessage());
                }
            }

            @Override
            public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
                try {
                    muxerVideoTrackIndex[0] = doEncoderOutputFormatChanged(muxerVideoTrackIndex[0], callback);
                } catch (Exception e) {
                    notifyCompressFailed();
                    trackFailedWithErrorMsg("EncoderOutputFormatChangedError", e.getMessage());
                }
            }

            @Override
            public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
                e.printStackTrace();
                notifyCompressFailed();
                trackFailedWithErrorMsg("EncoderError", e.getMessage());
            }
        });
        // Configured for encoding with no output surface. start is called later in
        // writeVideoTrackAsync, after the input surface exists.
        mEncoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    /**
     * Returns without a decoder when the source has no video track. The caller detects this
     * through the null mDecoder.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void createDecoder(Handler decoderOutputHandler) throws Exception {
        int videoIndex = getVideoTrackIndexAndSeek();
        if (videoIndex < 0) {
            trackFailed("VideoTrackIndexWrong");
            return;
        }
        MediaFormat inputFormat = mVideoExtractor.getTrackFormat(videoIndex);
        // The decoder type comes from the source track's MIME, not from MIME_TYPE.
        mDecoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
        mDecoder.setCallback(new MediaCodec.Callback() {

            @Override
            public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
                try {
                    doDecoderInputBufferAvailable(index);
                } catch (Exception e) {
                    notifyCompressFailed();
                    trackFailedWithErrorMsg("DecoderInputBufferAvailableError", e.getMessage());
                }
            }

            @Override
            public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index,
                                                @NonNull BufferInfo info) {
                try {
                    // 将 MediaCodec 解码输出通过 EGL 渲染到编码器的输入 Surface
                    doDecoderOutputBufferAvailable(index, info);
                } catch (Exception e) {
                    notifyCompressFailed();
                    trackFailedWithErrorMsg("DecoderOutputBufferAvailableError", e.getMessage());
                }
            }

            // Output goes to the surface, so a format change needs no handling.
            @Override
            public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {

            }

            @Override
            public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
                e.printStackTrace();
                notifyCompressFailed();
                trackFailedWithErrorMsg("DecoderError", e.getMessage());
            }
        }, decoderOutputHandler);
        // The decoder's output surface is the encoder's input surface, so mInputSurface must exist
        // before this call. Callbacks are delivered on decoderOutputHandler.
        mDecoder.configure(inputFormat, mInputSurface.getSurface(), null, 0);
    }

    /**
     * @param extractor audio 或者 video 的分离器
     * @param audio     true - audio; false - video
     * @return 分离器中的轨道索引
     */
    private int selectTrack(MediaExtractor extractor, boolean audio) {
        // The first match wins. For example, tracks [video/avc, audio/mp4a-latm] give 0 for video
        // and 1 for audio. The sentinel is returned when nothing matches.
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (audio) {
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
     * Invoked after the muxer has started with both tracks; the implementation in transcodeVideo
     * starts the audio copy.
     */
    public interface WriteTrackCallback {
        void onMuxerStarted(int muxerAudioTrackIndex, int maxBufferSize);
    }

    /**
     * Only reports to monitoring and the debug log. Notifying the handler and releasing resources
     * are left to the caller.
     */
    private void trackFailed(String detail) {
        ImUtils.monitorUT("VideoCompressAsyncParallelFailed", new TrackMap("detail", detail));
        if (ImLog.debug()) {
            ImLog.dMsg("VideoCompressAsyncParallelFailed", "detail: " + detail);
        }
    }

    private void trackFailedWithErrorMsg(String detail, String errorMsg) {
        ImUtils.monitorUT("VideoCompressAsyncParallelFailed", new TrackMap("detail", detail).addMap("errorMsg", errorMsg));
        if (ImLog.debug()) {
            ImLog.dMsg("VideoCompressAsyncParallelFailed", "detail: " + detail + ", errorMsg: " + errorMsg);
        }
    }

    /**
     * endTime holds an elapsed span in milliseconds computed by the callers, not a point in time.
     */
    private void trackConsume(long endTime, boolean isAudio) {
        if (isAudio) {
            ImUtils.monitorUT("VideoCompressAsyncParallelConsumeAudio", new TrackMap("consume", String.valueOf(endTime)));
        } else {
            ImUtils.monitorUT("VideoCompressAsyncParallelConsumeVideo", new TrackMap("consume", String.valueOf(endTime)));
        }
    }

}
