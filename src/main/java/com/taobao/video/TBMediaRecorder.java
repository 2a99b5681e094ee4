/*
 * Records camera video and audio through one of two backends chosen in the constructor: the
 * platform MediaRecorder, or a native encoder reached through EncoderJNI that is fed by a Java
 * AudioEncoder callback and by encWriteVideoSample. Each operation returns an integer code, 0 for
 * success and 4xx values for failures, and native results are turned into that form by
 * ErrorUtil.toHttpCode. The MediaRecorder path treats a non-null mMediaRecorder as "initialised",
 * while the native path walks the mStatus state machine from Uninited through Inited, Started,
 * Paused/Resumed and Stoped to Released. On the MediaRecorder path the calls must follow its
 * ordering: encInitialize, encSetCamera, encSetAudioParam and encSetVideoParam (sources),
 * encSetOutputFile (format, encoders, file), encPrepare, encStartVodCapture, encStopCapture, then
 * encRelease.
 */
package com.taobao.video;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.view.SurfaceView;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.video.encoder.AacAudioEncoder;
import com.taobao.video.encoder.AacFileAudioEncoder;
import com.taobao.video.encoder.AmrwbAudioEncoder;
import com.taobao.video.encoder.AudioEncoder;
import com.taobao.video.encoder.EncoderJNI;
import com.taobao.video.encoder.EncoderUtil;
import com.taobao.video.encoder.MediaFrame;
import com.taobao.video.encoder.TBAudioCapParam;
import com.taobao.video.encoder.TBVideoCapParam;
import com.taobao.video.util.ErrorUtil;
import com.taobao.video.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TBMediaRecorder implements TBAvEncoder {

    /**
     * Non-null only between encInitialize and encRelease on the MediaRecorder path;
     * checkRecorderReady uses that to decide whether a call is allowed.
     */
    public MediaRecorder mMediaRecorder;
    /**
     * Audio type codes passed to the native encoder with every audio sample so it knows which
     * format the bytes are in.
     */
    public static final int AUDIO_TYPE_AAC = 0;
    public static final int AUDIO_TYPE_AMRWB = 1;
    public TBAudioCapParam mAudioParam = null;
    public TBVideoCapParam mVideoParam = null;
    private EncoderJNI mEncoderJNI;
    private boolean mVideoEnabled = false;
    private boolean mAudioEnabled = false;
    /**
     * True selects the platform MediaRecorder; false selects EncoderJNI plus a Java AudioEncoder.
     */
    private boolean mUseHardEncoder = true;
    /**
     * In file mode the native encoder is started with a separate audio file path and video frames
     * go through encWriteFileVideoSample instead of encWriteVideoSample.
     */
    private boolean mUseFileMode = false;
    private SurfaceView mSurfaceView = null;
    private Context mContext = null;
    private static String TAG = "TbMediaRecorder";
    /**
     * Moved only by the native-path branches and by pause/resume; the audio callback and
     * encWriteVideoSample read it to drop input outside Started or Resumed.
     */
    private RecorderStatus mStatus = RecorderStatus.Uninited;
    /**
     * Last result of encInitialize, encRelease or encPrepare, returned by encGetErrorCode on the
     * MediaRecorder path.
     */
    private int mErrorCode = 0;
    private String mVideoUrl;
    private AudioEncoder mAudioEncoder;
    private int mAudioType;
    /**
     * Collects the first audio frames until more than 1024 bytes have arrived, after which frames
     * go straight to the native encoder.
     */
    private ByteArrayOutputStream mAudioBuffer = new ByteArrayOutputStream();
    /**
     * Set once the buffered audio has been flushed to the native encoder.
     */
    private boolean mAudioEncoderReady = false;

    static {
        ReportUtil.by(642283277);
        ReportUtil.by(-1548101902);
    }

    /**
     * Lifecycle states of the native encoder path; Released is terminal because encInitialize only
     * accepts Uninited.
     */
    enum RecorderStatus {
        Uninited,
        Inited,
        Started,
        Stoped,
        Released,
        Paused,
        Resumed,
    }

    /**
     * Uses the platform MediaRecorder, so no native library is loaded and no audio encoder is
     * built.
     */
    public TBMediaRecorder(Context context) {
        mContext = context;
        mUseHardEncoder = true;
    }

    /**
     * When useHardEncoder is false, the native library is loaded and an EncoderJNI instance and
     * audio encoder are created here.
     */
    public TBMediaRecorder(Context context, boolean useHardEncoder) {
        LogUtil.debug(TAG, "public TBMediaRecorder(Context mContext, boolean useHardEncoder) " + useHardEncoder);
        mContext = context;
        mUseHardEncoder = useHardEncoder;
        try {
            mAudioBuffer = new ByteArrayOutputStream();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (!useHardEncoder) {
            // If the native library cannot be loaded, the instance falls back to the MediaRecorder
            // path.
            if (!EncoderJNI.loadNativeLibrary()) {
                mUseHardEncoder = true;
            } else if (EncoderJNI.encHasNeonFeature() <= 0) {
                //不支持neon指令集的情况下使用文件模式
                mUseFileMode = true;
            }
        }
        if (!useHardEncoder) {
            // Branches on the constructor argument rather than on mUseHardEncoder.
            this.mEncoderJNI = EncoderJNI.getInstance();
            setupAudioEncoder();
        }
    }

    /**
     * Picks AAC on Jelly Bean or later and AMR-WB otherwise, records the choice in mAudioType, and
     * installs a callback through which the encoder asks for a file path and delivers encoded
     * frames.
     */
    private void setupAudioEncoder() {
        if (EncoderUtil.isJellyBeanOrLater()) {
            mAudioEncoder = new AacAudioEncoder();
            mAudioType = AUDIO_TYPE_AAC;
        } else {
            mAudioEncoder = new AmrwbAudioEncoder();
            mAudioType = AUDIO_TYPE_AMRWB;
        }
        mAudioEncoder.setEncodeCallback(new AudioEncoder.EncodeCallback() {
            @Override
            public String getAudioFilePath() {
                // Creates the video directory if needed and a uniquely named temp file in it; on
                // IOException the failure is logged and no exception reaches the encoder.
                File videoDir = new File(EncoderUtil.getVideoDirPath());
                if (!videoDir.exists()) {
                    videoDir.mkdirs();
                }
                File audioFile = null;
                try {
                    audioFile = File.createTempFile("audio_record", ".mp4", videoDir);
                } catch (IOException e) {
                    LogUtil.error(TAG, "audio file created failed ,path = " + videoDir);
                    e.printStackTrace();
                }
                if (null != audioFile) {
                    return audioFile.getAbsolutePath();
                }
                LogUtil.warn(TAG, "audio file path is null");
                return "";
            }

            @Override
            public void handle(MediaFrame frame) {
                // Frames arriving before start, while paused or after stop are discarded, so
                // pausing leaves no gap-filling audio.
                if (mStatus != RecorderStatus.Started && mStatus != RecorderStatus.Resumed) {
                    LogUtil.debug(TAG, "current status is not started or resumed " + mStatus);
                    return;
                }
                try {
                    if (mAudioEncoderReady) {
                        LogUtil.debug(TAG, "mEncoderJNI.encWriteAudioSample length " + frame.getLength() + " audioType " + mAudioType);
                        int result = mEncoderJNI.encWriteAudioSample(frame.getBytes(), frame.getLength(), mAudioType);
                        if (result != 0) {
                            LogUtil.error(TAG, "encWriteAudioSample error : " + result);
                        }
                        LogUtil.debug(TAG, "encWriteAudioSample errocode : " + TBMediaRecorder.this.encGetErrorCode());
                    } else {
                        // Accumulates small frames; for example with 400-byte frames the size goes
                        // 400, 800, 1200, and on the third frame all 1200 bytes are written in one
                        // native call.
                        mAudioBuffer.write(frame.getBytes(), 0, frame.getLength());
                        if (mAudioBuffer.size() > 1024) {
                            mAudioEncoderReady = true;
                            LogUtil.debug(TAG, "mEncoderJNI.encWriteAudioSample length " + frame.getLength() + " audioType " + mAudioType);
                            int result = mEncoderJNI.encWriteAudioSample(mAudioBuffer.toByteArray(), mAudioBuffer.size(), mAudioType);
                            if (result != 0) {
                                LogUtil.error(TAG, "encWriteAudioSample error : " + result);
                            }
                            LogUtil.debug(TAG, "encWriteAudioSample errocode : " + TBMediaRecorder.this.encGetErrorCode());
                        }
                    }

                    LogUtil.debug(TAG, "encWriteAudioSample length : " + frame.getLength() + " audioType = " + mAudioType);
                } catch (Throwable e) {
                    // Any failure while writing a frame is swallowed so the encoder's delivery
                    // thread keeps running.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int encSetAudioParam(boolean enabled, TBAudioCapParam param) {
        LogUtil.debug(TAG, "encSetAudioParam " + enabled);
        if (null != param) {
            LogUtil.debug(TAG, "encSetAudioParam bitrate " + param.bitrate);
            LogUtil.debug(TAG, "encSetAudioParam bits_sample " + param.bitsSample);
            LogUtil.debug(TAG, "encSetAudioParam capture_type " + param.captureType);
            LogUtil.debug(TAG, "encSetAudioParam channels " + param.channels);
            LogUtil.debug(TAG, "encSetAudioParam codec_id " + param.codecId);
            LogUtil.debug(TAG, "encSetAudioParam mic_id " + param.micId);
            LogUtil.debug(TAG, "encSetAudioParam samples" + param.samples);
        }

        int errorCode = 0;
        mAudioParam = param;
        mAudioEnabled = enabled;
        if (mAudioEnabled) {
            //check param is null
            if (param == null) {
                LogUtil.error(TAG, "audio param is null");
                errorCode = 407;
                return errorCode;
            }
            if (mUseHardEncoder) {
                // Returns 404 if encInitialize has not created the MediaRecorder.
                errorCode = checkRecorderReady("encSetAudioParam");
                if (errorCode == 0) {
                    try {
                        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);

                        // Channel count, bitrate and sampling rate are only applied on API levels
                        // above 8; below that the source is set with defaults.
                        if (isApiAboveEight()) {
                            mMediaRecorder.setAudioChannels(mAudioParam.getChannels());
                            mMediaRecorder.setAudioEncodingBitRate(mAudioParam.getBitrate());
                            mMediaRecorder.setAudioSamplingRate(mAudioParam.getBitsPerSample());
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        errorCode = 413;
                        LogUtil.error(TAG, "encSetAudioParam IllegalStateException");
                    }
                }
            } else {
                // The native path requires encInitialize first (404), and a negative source type
                // is rejected with 407 before reaching native code.
                if (mStatus == RecorderStatus.Uninited) {
                    LogUtil.error(TAG, "encSetAudioParam recordStatus error : " + mStatus);
                    errorCode = 404;
                } else {
                    if (param.getSourceType() < 0) {
                        LogUtil.error(TAG, "encSetAudioParam capture_type error " + param.getSourceType());
                        errorCode = 407;
                    } else {
                        errorCode = mEncoderJNI.encSetAudioParam(param);
                        errorCode = ErrorUtil.toHttpCode(errorCode);
                        if (errorCode != 0) {
                            LogUtil.error(TAG, "encSetAudioParam error : " + errorCode);
                        }
                    }
                }
            }
        }
        return errorCode;
    }

    private int checkRecorderReady(String methodName) {
        if (mMediaRecorder == null) {
            LogUtil.error(TAG, methodName + " must be called after encInitialize()");
            return 404;
        }
        return 0;
    }

    @Override
    public int encSetVideoParam(boolean enabled, TBVideoCapParam param) {
        LogUtil.debug(TAG, "encSetVideoParam " + enabled);
        if (null != param) {
            LogUtil.debug(TAG, "encSetVideoParam timescale " + param.timescale);
            LogUtil.debug(TAG, "encSetVideoParam fps " + param.fps);
            LogUtil.debug(TAG, "encSetVideoParam height " + param.height);
            LogUtil.debug(TAG, "encSetVideoParam width " + param.width);
            LogUtil.debug(TAG, "encSetVideoParam codec_id " + param.codecId);
            LogUtil.debug(TAG, "encSetVideoParam fps " + param.fps);
            LogUtil.debug(TAG, "encSetVideoParam bitrate " + param.bitrate);
            LogUtil.debug(TAG, "encSetVideoParam camera_id " + param.cameraId);
        }
        int errorCode = 0;
        mVideoParam = param;
        mVideoEnabled = enabled;
        if (mVideoEnabled) {
            //check param is null
            if (param == null) {
                LogUtil.error(TAG, "encSetVideoParam videoparam is null");
                errorCode = 407;
                return errorCode;
            }
            if (mVideoParam.getMediaCodecType() == -1) {
                LogUtil.error(TAG, "encSetVideoParam codec_id error  " + mVideoParam.codecId + " adapter " + mVideoParam.getMediaCodecType());
                errorCode = 409;
                return errorCode;
            }
            if (mUseHardEncoder) {
                errorCode = checkRecorderReady("encSetVideoParam");
                if (errorCode == 0) {
                    try {
                        // Sets the default video source, plus bitrate on API levels above 8;
                        // IllegalStateException maps to 413 and IllegalArgumentException to 409.
                        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
                        if (isApiAboveEight()) {
                            mMediaRecorder.setVideoEncodingBitRate(param.bitrate);
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        errorCode = 413;
                        LogUtil.error(TAG, "encSetVideoParam IllegalStateException");
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        errorCode = 409;
                        LogUtil.error(TAG, "encSetVideoParam IllegalArgumentException");
                    }
                }
            } else {
                // The native path requires a positive bitrate (409) and a profile value above 1
                // (407) before calling the native encoder.
                if (mVideoParam.getBitrate() <= 0) {
                    LogUtil.error(TAG, "encSetVideoParam bitrate error " + mVideoParam.getBitrate());
                    errorCode = 409;
                } else if (param.getProfile() <= 1) {
                    LogUtil.error(TAG, "encSetVideoParam timescale error " + mVideoParam.getProfile());
                    errorCode = 407;
                } else {
                    errorCode = mEncoderJNI.encSetVideoParam(param);
                    errorCode = ErrorUtil.toHttpCode(errorCode);
                    if (errorCode != 0) {
                        LogUtil.error(TAG, "encSetVideoParam error : " + errorCode);
                    }
                }
            }
        }
        return errorCode;
    }

    @Override
    public int encGetErrorCode() {
        LogUtil.debug(TAG, "encGetErrorCode");
        if (mUseHardEncoder) {
            return mErrorCode;
        }
        return mEncoderJNI.encGetErrorCode();
    }

    @Override
    public int encInitialize(SurfaceView surfaceView) {
        LogUtil.debug(TAG, "encInitialize");
        int errorCode = 0;
        mSurfaceView = surfaceView;
        if (mUseHardEncoder) {
            if (mMediaRecorder == null) {
                mMediaRecorder = new MediaRecorder();
            } else {
                LogUtil.error(TAG, "encInitialize MediaRecorder is not released");
                errorCode = 401;
            }
        } else {
            if (mStatus == RecorderStatus.Uninited) {
                // Status moves to Inited before the native call, so even a failed native
                // initialisation leaves the recorder in Inited.
                mStatus = RecorderStatus.Inited;
                errorCode = mEncoderJNI.encInitialize();
                errorCode = ErrorUtil.toHttpCode(errorCode);
                if (errorCode != 0) {
                    LogUtil.error(TAG, "encInitialize error : " + errorCode);
                }
            } else {
                LogUtil.error(TAG, "encInitialize MediaRecorder is not released");
                errorCode = 401;
            }
        }
        mErrorCode = errorCode;
        return errorCode;
    }

    @Override
    public int encRelease() {
        LogUtil.debug(TAG, "encRelease");
        int errorCode = 0;
        if (mUseHardEncoder) {
            errorCode = checkRecorderReady("encRelease");
            if (errorCode == 0) {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        } else {
            if (mStatus == RecorderStatus.Released || mStatus == RecorderStatus.Uninited) {
                LogUtil.error(TAG, "encRelease MediaRecorder is not inited");
                errorCode = 404;
            } else {
                if (mEncoderJNI != null && mStatus != RecorderStatus.Released && mStatus != RecorderStatus.Uninited) {
                    // Status is set to Released before the native call; since encInitialize only
                    // accepts Uninited, this instance cannot be initialised again afterwards.
                    mStatus = RecorderStatus.Released;
                    errorCode = mEncoderJNI.encRelease();
                    errorCode = ErrorUtil.toHttpCode(errorCode);
                    if (errorCode != 0) {
                        LogUtil.error(TAG, "encRelease error : " + errorCode);
                    }
                }
            }
        }
        mErrorCode = errorCode;
        return errorCode;
    }

    @Override
    public int encStopCapture() {
        LogUtil.debug(TAG, "encStopCapture");
        if (null != mAudioBuffer) {
            try {
                mAudioBuffer.flush();
                mAudioBuffer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        int errorCode = 0;
        if (mUseHardEncoder) {
            errorCode = checkRecorderReady("encStopCapture()");
            if (errorCode == 0) {
                try {
                    // MediaRecorder throws IllegalStateException when stop is called in the wrong
                    // state, reported as 408.
                    mMediaRecorder.stop();
                } catch (IllegalStateException e) {
                    LogUtil.error(TAG, "encStopCapture IllegalStateException");
                    errorCode = 408;
                    e.printStackTrace();
                }
            }
        } else {
            // Stopping is allowed from Started, Resumed or Paused; the audio encoder is stopped
            // and cleared, and Uninited gives 404 and Inited gives 408, while Stoped or Released
            // returns 0 without action.
            if (mStatus == RecorderStatus.Started || mStatus == RecorderStatus.Resumed || mStatus == RecorderStatus.Paused) {
                mStatus = RecorderStatus.Stoped;
                mAudioEncoder.stop();
                mAudioEncoder = null;
                errorCode = mEncoderJNI.encStopCapture();
                errorCode = ErrorUtil.toHttpCode(errorCode);
                if (errorCode != 0) {
                    LogUtil.error(TAG, "encStopCapture error : " + errorCode);
                }
            } else if (mStatus == RecorderStatus.Uninited) {
                LogUtil.error(TAG, "encStopCapture MediaRecorder is not inited");
                errorCode = 404;
            } else if (mStatus == RecorderStatus.Inited) {
                LogUtil.error(TAG, "encStopCapture MediaRecorder is not stated");
                errorCode = 408;
            }
        }
        return errorCode;
    }

    @Override
    public int encPrepare() {
        LogUtil.debug(TAG, "encPrepare");
        int errorCode = 411;
        if (mUseHardEncoder) {
            errorCode = checkRecorderReady("encPrepare()");
            if (errorCode == 0) {
                try {
                    // The preview surface and a 90-degree orientation hint (API above 8) must be
                    // set before prepare; the three exception types map to 409, 411 and 403.
                    mMediaRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
                    if (isApiAboveEight()) {
                        mMediaRecorder.setOrientationHint(90);
                    }
                    mMediaRecorder.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    errorCode = 409;
                    LogUtil.error(TAG, "encPrepare IllegalStateException");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    errorCode = 411;
                    LogUtil.error(TAG, "encPrepare FileNotFoundException");
                } catch (IOException e) {
                    e.printStackTrace();
                    errorCode = 403;
                    LogUtil.error(TAG, "encPrepare IOException");
                }
            }
        } else {
            // Checks that the output location is writable by creating the file with one byte and
            // deleting it again; deletion keeps encStartVodCapture's file-exists check (405) from
            // firing. An existing file counts as success.
            File tempFile = new File(mVideoUrl);
            if (!tempFile.exists()) {
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                    try {
                        fileOutputStream.write(1);
                        fileOutputStream.flush();
                    } finally {
                        try {
                            fileOutputStream.close();
                        } finally {
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                        }
                    }
                    errorCode = 0;
                } catch (IOException e) {
                    LogUtil.error(TAG, "encPrepare IOException E_ERROR_ENC_WRITE_FORBIDDEN");
                }
            } else {
                errorCode = 0;
            }
        }
        mErrorCode = errorCode;
        return errorCode;
    }

    @Override
    public int encStartVodCapture() {
        LogUtil.debug(TAG, "encStartVodCapture");
        int errorCode = 0;
        if (mUseHardEncoder) {
            errorCode = checkRecorderReady("encStartVodCapture()");
            if (errorCode == 0) {
                try {
                    mMediaRecorder.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    errorCode = 416;
                    LogUtil.error(TAG, "encStartVodCapture IllegalStateException");
                } catch (Throwable e) {
                    e.printStackTrace();
                    errorCode = 416;
                    LogUtil.error(TAG, "encStartVodCapture Throwable");
                }
            }
        } else {
            // The native path refuses to overwrite an existing output file (405), checked before
            // the status.
            if (mVideoUrl != null && new File(mVideoUrl).exists()) {
                errorCode = 405;
                LogUtil.error(TAG, "encStartVodCapture E_ERROR_ENC_FILEEXIST");
            } else {
                if (mStatus == RecorderStatus.Uninited) {
                    LogUtil.error(TAG, "encStartVodCapture E_ERROR_ENC_NOT_INITIALIZED");
                    errorCode = 404;
                } else if (mStatus == RecorderStatus.Inited) {
                    // Status becomes Started before the audio encoder starts so its first frames
                    // pass the callback's state check; calls in any state other than Uninited or
                    // Inited return 0 without action.
                    mStatus = RecorderStatus.Started;
                    //start audio encoder
                    if (null == mAudioEncoder) {
                        setupAudioEncoder();
                    }
                    mAudioEncoder.start();
                    int result = 0;
                    if (mUseFileMode) {
                        // In file mode the native encoder gets a fixed audio file path under
                        // external storage alongside the video URL.
                        File demofile = new File(Environment.getExternalStorageDirectory(), "test" + File.separator + "demo.mp4");
                        LogUtil.debug(TAG, "encStartVideoCapture video_url " + mVideoUrl + " audio_url " + demofile.getAbsolutePath());
                        result = mEncoderJNI.encStartVideoCapture(mVideoUrl, demofile.getAbsolutePath());
                    } else if (mAudioEncoder instanceof AacFileAudioEncoder) {
                        //如果是文件方案，通知底层去读该文件
                        LogUtil.debug(TAG, "encStartVideoCapture video_url " + mVideoUrl + " audio_url " + ((AacFileAudioEncoder) mAudioEncoder).audioFilePath);
                        result = mEncoderJNI.encStartVideoCapture(mVideoUrl, ((AacFileAudioEncoder) mAudioEncoder).audioFilePath);
                    } else {
                        LogUtil.debug(TAG, "encStartVideoCapture video_url " + mVideoUrl);
                        result = mEncoderJNI.encStartVodCapture(mVideoUrl);
                    }
                    errorCode = ErrorUtil.toHttpCode(result);
                    if (errorCode != 0) {
                        LogUtil.error(TAG, "encStartVodCapture error : " + errorCode);
                    }
                }
            }
        }
        return errorCode;
    }

    @Override
    public int encStartLiveCapture(TBMediaRecCallBack callBack) {
        //not implemented
        return 0;
    }

    @Override
    public int encPauseCapture() {
        LogUtil.debug(TAG, "encPauseCapture ");
        int errorCode = 0;
        if (mStatus == RecorderStatus.Released || mStatus == RecorderStatus.Uninited) {
            LogUtil.error(TAG, "encPauseCapture is not inited");
            errorCode = 404;
        } else {
            if (mStatus == RecorderStatus.Started || mStatus == RecorderStatus.Resumed) {
                mStatus = RecorderStatus.Paused;
                errorCode = mEncoderJNI.encPauseCapture(System.nanoTime());
            } else {
                LogUtil.error(TAG, "encPauseCapture is not started and resumed");
                errorCode = 408;
            }
        }
        return errorCode;
    }

    @Override
    public int encResumeCapture() {
        LogUtil.debug(TAG, "encResumeCapture ");
        int errorCode = 0;
        if (mStatus == RecorderStatus.Released || mStatus == RecorderStatus.Uninited) {
            LogUtil.error(TAG, "encResumeCapture is not inited");
            errorCode = 404;
        } else {
            if (mStatus == RecorderStatus.Paused) {
                mStatus = RecorderStatus.Resumed;
                errorCode = mEncoderJNI.encResumeCapture(System.nanoTime());
            } else {
                LogUtil.error(TAG, "encResumeCapture is not paused");
                errorCode = 408;
            }
        }
        return errorCode;
    }

    /**
     * The profile argument is ignored; the call is the same as encSetOutputFile.
     */
    public int setOutputFile(String url, CamcorderProfile profile) {
        LogUtil.debug(TAG, "encSetOutputFile(String filename, CamcorderProfile profile) " + url);
        return encSetOutputFile(url);
    }

    private boolean isHtcLegacyDevice() {
        if (!Build.MANUFACTURER.toLowerCase().contains("htc")) {
            return true;
        }
        return Build.VERSION.SDK_INT == 10;
    }

    @Override
    public int encSetOutputFile(String videoUrl) {
        LogUtil.debug(TAG, "encSetOutputFile " + videoUrl);
        mVideoUrl = videoUrl;
        int errorCode = 0;
        if (mUseHardEncoder) {
            //setEncoder() must be called before setOutputFile()
            errorCode = configureEncoder();

            if (errorCode == 0) {
                errorCode = checkRecorderReady("encSetOutputFile()");
            }
            if (errorCode == 0) {
                try {
                    // IllegalStateException from setOutputFile is reported as 414.
                    mMediaRecorder.setOutputFile(mVideoUrl);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    errorCode = 414;
                }
            }
        }
        return errorCode;
    }

    /**
     * On the MediaRecorder path sets the output format, then the audio and video encoders, video
     * size and frame rate for the enabled streams on API levels above 8.
     */
    private int configureEncoder() {
        int errorCode;
        if (mUseHardEncoder) {
            errorCode = checkRecorderReady("setEncoder()");
            if (errorCode == 0) {
                try {
                    // A failure here records 415 but the encoder settings below are still
                    // attempted.
                    mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                } catch (Throwable e) {
                    e.printStackTrace();
                    errorCode = 415;
                }
                try {
                    if (isApiAboveEight()) {
                        if (mAudioEnabled) {
                            mMediaRecorder.setAudioEncoder(mAudioParam.getMediaCodecType());
                        }
                        if (mVideoEnabled) {
                            mMediaRecorder.setVideoEncoder(mVideoParam.getMediaCodecType());
                            mMediaRecorder.setVideoSize(mVideoParam.getWidth(), mVideoParam.getHeight());
                            mMediaRecorder.setVideoFrameRate(mVideoParam.getFrameRate());
                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    errorCode = 415;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    errorCode = 407;
                }
            }
        } else {
            errorCode = 0;
        }
        return errorCode;
    }

    @Override
    public int encSetCamera(Camera camera) {
        LogUtil.debug(TAG, "encSetCamera");
        int errorCode = 0;
        if (mUseHardEncoder) {
            errorCode = checkRecorderReady("encSetCamera()");
            if (errorCode == 0) {
                try {
                    mMediaRecorder.setCamera(camera);
                } catch (Throwable e) {
                    e.printStackTrace();
                    errorCode = 403;
                }
            }
        }
        return errorCode;
    }

    @Override
    public int encWriteVideoSample(byte[] pInput, int dwLen, long timestamp, int videoWidth) {
        LogUtil.debug(TAG, "encWriteVideoSample pInput : " + dwLen + " timestamp = " + timestamp);
        if (mStatus != RecorderStatus.Started && mStatus != RecorderStatus.Resumed) {
            return 0;
        }
        int errorCode;
        // File mode uses the native call that takes no width; otherwise the width is passed along
        // with the frame.
        if (mUseFileMode) {
            errorCode = mEncoderJNI.encWriteFileVideoSample(pInput, dwLen, timestamp);
        } else {
            errorCode = mEncoderJNI.encWriteVideoSample(pInput, dwLen, timestamp, videoWidth);
        }
        errorCode = ErrorUtil.toHttpCode(errorCode);
        if (errorCode != 0) {
            LogUtil.error(TAG, "encWriteVideoSample error : " + errorCode);
        }
        return errorCode;
    }

    /**
     * Calls EncoderJNI.loadNativeLibrary on each use and returns its result.
     */
    public static boolean isNativeLoaded() {
        return EncoderJNI.loadNativeLibrary();
    }

    /**
     * Returns true only when the library loads and the native check reports a positive value; a
     * throwing check yields false.
     */
    public static boolean hasNeonFeature() {
        if (!isNativeLoaded()) {
            return false;
        }
        try {
            boolean neonOk = EncoderJNI.encHasNeonFeature() > 0;
            return neonOk;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * FROYO is API level 8, so this is true from API level 9 upward.
     */
    private boolean isApiAboveEight() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO;
    }

    @Override
    public int encAvMerger(String s, String s1, String s2) {
        return nativeEncoder().encAvMerger(s, s1, s2);
    }

    @Override
    public int encAudioRemove(String s, String s1) {
        return nativeEncoder().encAudioRemove(s, s1);
    }

    /**
     * Lazily loads the library and gets the EncoderJNI instance, so merging and audio removal also
     * work on the MediaRecorder path where the constructor left mEncoderJNI null.
     */
    private EncoderJNI nativeEncoder() {
        if (mEncoderJNI == null) {
            EncoderJNI.loadNativeLibrary();
            mEncoderJNI = EncoderJNI.getInstance();
        }
        return mEncoderJNI;
    }

    /**
     * Overrides the choice made in the constructor; it is read by encStartVodCapture and
     * encWriteVideoSample, so it only affects a recording if set before start.
     */
    public void setUseFileMode(boolean useFileMode) {
        mUseFileMode = useFileMode;
    }
}
