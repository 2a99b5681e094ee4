/*
 * Records microphone audio into a file on a background thread and reports the outcome through a
 * callback. The constructor starts a HandlerThread, and startRecorder, stop, cancel and recycle
 * each post a task to its Handler, so changes to the MediaRecorder, the start flag and the output
 * file happen on that one thread. A successful start queues a repeating progress task and a
 * delayed timeout task, and stop, cancel and timeout remove both before finishing. Once recycle
 * has quit the looper and cleared the handler, later calls post nothing.
 */
package com.taobao.daldafen.common.sound;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.component.utils.AudioHelper;

import java.io.File;

public class ChattingRecorder {

    private static final String sTAG = "ChattingRecorder";

    static {
        ReportUtil.by(-695956549);
    }

    /**
     * 录音回调接口
     *
     */
    public interface ICallback {
        // 错误码
        public static final int ERROR = 0;
        /**
         * Of these codes, this class itself reports only ERROR (no file could be created, or the
         * take was too short) and ERROR_REQ_NOT_ALLOWED (recorder setup or start threw).
         */
        public static final int ERROR_NETWORK_NULL = 1;
        public static final int ERROR_INVALID_LOGINSTATE = 2;
        public static final int ERROR_INVALID_CMDID = 3;
        public static final int ERROR_REQ_NOT_ALLOWED = 4;
        public static final int ERROR_VALID_FAIL = 5;
        public static final int ERROR_INVALID_PARAMS = 6;
        public static final int ERROR_TOKEN_UNAVAIL = 7;
        public static final int ERROR_NETWORK_ERROR = 8;
        public static final int ERROR_TIME_OUT = 9;
        public static final int ERROR_TOKEN_SAME = 10;
        public static final int ERROR_PARAM_ERR = 11;
        public static final int ERROR_OOM = 12;
        public static final int ERROR_POOL_FULL = 13;
        public static final int ERROR_NO_EXIST_SDCARD = 15;
        public static final int ERROR_SERVER_ERR = 255;
        public static final int ERROR_UNPACK_ERR = 254;

        /**
         * 录音完成
         *
         * @param args 参数
         */
        void onSuccess(Object... args);

        /**
         * 录音事件
         *
         * @param time 录音时长
         */
        void onProgress(int time);

        /**
         * 发生错误
         *
         * @param errorCode 错误码
         * @param reason    错误描述
         */
        void onError(int errorCode, String reason);
    }

    /**
     * Created only when null and set back to null after every stop, cancel, failure or recycle, so
     * each session gets a fresh instance.
     */
    private MediaRecorder mRecorder;
    /**
     * Output of the latest start. It is deleted when the take is cancelled, fails or is too short,
     * and otherwise is handed to onSuccess by path.
     */
    private File audioFile;
    /**
     * True only between a successful MediaRecorder.start and the next stop, cancel or recycle. It
     * makes a second start a no-op and makes stop and cancel ignore a recorder that never started.
     */
    private boolean isStart = false;
    private long mStartTime = 0;
    private final ICallback callback;
    private Handler mHandler;
    /**
     * Milliseconds: the maximum is the delay of the timeout task, and the minimum is the shortest
     * duration that still counts as success.
     */
    private final long mMaxRecordTime, mMinRecordTime;
    /**
     * Milliseconds between progress callbacks; the first one fires right after start.
     */
    private final long progressInterval; // 事件回调间隔
    private TimeOutListener timeOutListener;

    /**
     * 录音超时
     *
     */
    public interface TimeOutListener {
        void onTimeout();
    }

    /**
     * @param cb              录音回调接口
     * @param maxRecordTime   最大录制时间
     * @param minRecordTime   最小录制时间
     * @param interval        回调事件间隔
     * @param timeoutListener 超时接口
     */
    public ChattingRecorder(ICallback cb, long maxRecordTime,
                            long minRecordTime, long interval, TimeOutListener timeoutListener) {
        // Each instance owns its own looper thread, which runs until recycle quits it.
        HandlerThread mThread = new HandlerThread("ChattingRecorder");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        this.callback = cb;
        this.mMaxRecordTime = maxRecordTime;
        this.mMinRecordTime = minRecordTime;
        this.progressInterval = interval;
        this.timeOutListener = timeoutListener;
    }


    /**
     * 开始录音
     */
    public void startRecorder() {
        // The start event is posted at once on the caller's thread, whether or not recording
        // actually begins.
        SoundCommonHelper.postStatus(0);
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A start while already recording is dropped, so the running session's file and
                // timers stay untouched.
                if (isStart) {
                    return;
                }
                audioFile = AudioHelper.getInstance().createAudioFile();
                if (audioFile == null) {
                    onError();
                    return;
                }
                try {
                    if (mRecorder == null) {
                        mRecorder = new MediaRecorder();
                    }
                    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    mRecorder.setOutputFile(audioFile.getAbsolutePath());
                    mRecorder.prepare();
                    // Progress and the final length are both measured from here.
                    mStartTime = System.currentTimeMillis();
                    mRecorder.start();
                } catch (Exception e) {
                    // Any setup or start failure releases the half-configured recorder, removes
                    // the empty file and reports ERROR_REQ_NOT_ALLOWED. isStart stays false, so no
                    // timers are queued.
                    LogUtil.e(sTAG, e.getMessage(), e);
                    try {
                        if (mRecorder != null) {
                            mRecorder.reset();
                            mRecorder.release();
                        }
                    } catch (Exception e1) {
                        LogUtil.e(sTAG, "Release MediaRecorder failed:" + e1.getMessage());
                    }
                    mRecorder = null;
                    deleteAudioFile();
                    onReqNotAllowed();
                    return;
                }
                isStart = true;
                // The timeout and progress tasks are queued only after a successful start, on the
                // same thread.
                mHandler.postDelayed(mTimeOut, mMaxRecordTime);
                mHandler.post(mPeriod);
            }
        });
    }

    /**
     * 停止录音
     */
    public void stop() {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopRecord(false);
                }
            });
        }
        SoundCommonHelper.postStatus(1);
    }

    /**
     * 录音取消
     */
    public void cancel() {
        // The outer check skips posting once the recorder has been recycled. The cancel task runs
        // after any queued start, and the inner check covers a stop that ran in between.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mHandler.removeCallbacks(mTimeOut);
                    mHandler.removeCallbacks(mPeriod);
                    if (!isStart) {
                        return;
                    }
                    if (mRecorder != null) {
                        try {
                            mRecorder.stop();
                        } catch (RuntimeException e) {
                            LogUtil.e(sTAG, e.getMessage(), e);
                        }
                        mRecorder.release();
                        mRecorder = null;
                    }
                    isStart = false;
                    // Unlike stop, cancel discards the file and calls no callback method.
                    deleteAudioFile();
                }
            });
        }
        SoundCommonHelper.postStatus(1);
    }

    private Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            stopRecord(true);
        }
    };

    private Runnable mPeriod = new Runnable() {

        @Override
        public void run() {
            if (callback != null) {
                // Whole seconds since prepare finished; for example, 2500 ms elapsed gives 2.
                int time = (int) (System.currentTimeMillis() - ChattingRecorder.this.mStartTime) / 1000;
                callback.onProgress(time);
            }
            // The task re-posts itself until stopRecord or cancel removes it.
            mHandler.postDelayed(this, progressInterval);
        }
    };

    /**
     * Common end of a session for stop (false) and timeout (true). Both timers are removed first,
     * even when not recording, so neither can fire afterwards.
     */
    private void stopRecord(boolean isTimeOut) {
        mHandler.removeCallbacks(mTimeOut);
        mHandler.removeCallbacks(mPeriod);
        if (!isStart) {
            return;
        }
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                LogUtil.e(sTAG, e.getMessage(), e);
            }
            mRecorder.release();
            mRecorder = null;
        }
        isStart = false;

        // The duration decides the result. For example, with mMinRecordTime 1000, a 700 ms take
        // deletes the file and reports ERROR, while a 3400 ms take reports the path and 3 seconds.
        long duration = System.currentTimeMillis() - mStartTime;
        if (duration < mMinRecordTime || audioFile == null) {
            deleteAudioFile();
            onError();
        } else {
            if (callback != null) {
                callback.onSuccess(audioFile.getAbsolutePath(), duration / 1000);
            }
        }
        // Called after the success or error callback, and only on the timeout path.
        if (isTimeOut) {
            timeOutListener.onTimeout();
        }
    }

    /**
     * 资源回收
     */
    public void recycle() {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Recycling stops any active recording without deleting its file or calling
                    // back, then ends the looper thread. Quitting discards tasks still queued
                    // behind this one.
                    if (mRecorder != null) {
                        try {
                            mRecorder.stop();
                        } catch (RuntimeException e) {
                            LogUtil.e(sTAG, e.getMessage(), e);
                        }
                        mRecorder.release();
                        mRecorder = null;
                    }
                    isStart = false;
                    if (mHandler != null) {
                        mHandler.getLooper().quit();
                        mHandler = null;
                    }
                }
            });
        }
    }

    /**
     * 获取录音时最大音量，此方法必须在{@link #startRecorder()}以后调用才有效
     *
     * @return 录音的最大音量
     */
    public int getMaxAmplitude() {
        // Returns 0 unless recording has started or if the recorder throws. Otherwise
        // MediaRecorder gives the peak amplitude since its previous call.
        int result = 0;
        if (isStart && mRecorder != null) {
            try {
                result = mRecorder.getMaxAmplitude();
            } catch (Exception e) {
                LogUtil.e(sTAG, e.getMessage(), e);
                result = 0;
            }
        }
        return result;
    }

    private boolean deleteAudioFile() {
        // True when there is no file or the delete succeeded; callers ignore the result.
        return audioFile == null || audioFile.delete();
    }

    private void onError() {
        if (callback != null) {
            callback.onError(ICallback.ERROR, "");
        }
    }

    private void onReqNotAllowed() {
        if (callback != null) {
            callback.onError(ICallback.ERROR_REQ_NOT_ALLOWED, "");
        }
    }

}
