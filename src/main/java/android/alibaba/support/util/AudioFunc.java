/*
 * Wraps one MediaRecorder and one MediaPlayer, each created lazily and reused via reset, and
 * reports progress to optional listeners through a Handler. For recording, startRecord configures
 * and starts the recorder; a repeating runnable then reports elapsed time and loudness until
 * stopRecord, a max-duration info event or an error ends it. For playback, startPlay prepares
 * asynchronously; onPrepared seeks to any stored position, starts, and begins ticks that add the
 * interval to playDuration. pausePlay, resumePlay, stopPlay and onCompletion halt or restart those
 * ticks. Boolean flags decide which calls take effect, and releasePlayer and releaseRecorder free
 * the native objects.
 */
package android.alibaba.support.util;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import java.io.IOException;

public class AudioFunc implements MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;
    private boolean isRecording = false;
    /**
     * Playback position in ms, counted by adding the update interval on each tick rather than read
     * from the player. It also holds a seek requested before preparation.
     */
    private int playDuration = 0;
    private boolean isPlaying = false;
    private boolean isPaused = false;
    private OnRecordUpdateListener onRecordUpdateListener;
    private OnPlayUpdateListener onPlayUpdateListener;

    /**
     * Bound to the looper of the thread that constructs AudioFunc; all ticks and callbacks from it
     * run there.
     */
    private Handler handler = new Handler();
    private long mRecordStartTime = 0;

    private static final int STATE_UPDATE_INTERVAL = 500;//state update interval,unit:ms
    /**
     * Read at each post, so a change applies from the next tick.
     */
    private int mStateUpdateInterval = STATE_UPDATE_INTERVAL;

    private Runnable recorderRun = new Runnable() {
        @Override
        public void run() {
            long timeInterval = System.currentTimeMillis() - mRecordStartTime;
            if (onRecordUpdateListener != null && mediaRecorder != null) {
                // Amplitude is reported as 10·ln(peak), e.g. 1000 gives 69. getMaxAmplitude
                // returns the peak since its previous call. A peak of 0 makes Math.log return
                // -Infinity, which casts to Integer.MIN_VALUE.
                onRecordUpdateListener.onRecorderUpdate((int) timeInterval, (int) (10 * Math.log(mediaRecorder.getMaxAmplitude())));
            }
            // Reposts itself, so it repeats until removeCallbacks(recorderRun) is called.
            handler.postDelayed(recorderRun, mStateUpdateInterval);
        }
    };
    private Runnable playerRun = new Runnable() {
        @Override
        public void run() {
            // Advances by one interval per tick, e.g. 500 ms ticks give 500, 1000, 1500.
            playDuration += mStateUpdateInterval;
            if (onPlayUpdateListener != null && isPlaying && !isPaused) {
                onPlayUpdateListener.onPlayerUpdate(mediaPlayer, playDuration);
            }
            handler.postDelayed(playerRun, mStateUpdateInterval);
        }
    };

    private void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        } else {
            // Reset returns a reused player to the idle state so setDataSource can be called
            // again.
            mediaPlayer.reset();
        }
    }

    private void initRecorder(String path, int maxDuration, int outputFormat, int audioEncoder) {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("path cannot be null");
        }
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setOnInfoListener(this);
            mediaRecorder.setOnErrorListener(this);
        } else {
            // Reset lets a reused recorder be configured again from scratch.
            mediaRecorder.reset();
        }

        // The source is set before the format, and the format before the encoder, as MediaRecorder
        // requires.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFile(path);
        mediaRecorder.setOutputFormat(outputFormat);
        mediaRecorder.setAudioEncoder(audioEncoder);
        // Zero or negative means no limit; a positive value makes onInfo receive
        // MAX_DURATION_REACHED.
        if (maxDuration > 0) {
            mediaRecorder.setMaxDuration(maxDuration);
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        try {
            if (onPlayUpdateListener != null) {
                // The reported length adds one interval to the tick count, e.g. 3000 + 500 = 3500
                // ms.
                long timeInterval = playDuration + mStateUpdateInterval;
                onPlayUpdateListener.onPlayerStop(mediaPlayer, (int) timeInterval);
            }
            handler.removeCallbacks(playerRun);
            isPlaying = false;
            isPaused = false;
            playDuration = 0;
        } catch (RuntimeException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        // Only these two error codes end the recording state; any other code is ignored.
        if (what == MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN || what == MediaRecorder.MEDIA_ERROR_SERVER_DIED) {
            try {
                isRecording = false;
                if (onRecordUpdateListener != null) {
                    long timeInterval = System.currentTimeMillis() - mRecordStartTime;
                    onRecordUpdateListener.onRecorderEnd((int) timeInterval);
                }
                handler.removeCallbacks(recorderRun);
            } catch (RuntimeException e) {
                ApplicationUtil.ignoreRuntimeException(e);
            }
        }
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            try {
                // Stopping here and clearing isRecording means a later stopRecord, which checks
                // that flag, does nothing.
                mr.stop();
                isRecording = false;
                handler.removeCallbacks(recorderRun);
                if (onRecordUpdateListener != null) {
                    long timeInterval = System.currentTimeMillis() - mRecordStartTime;
                    // One interval is added to the elapsed time, as in onCompletion.
                    int playTotalTime = (int) (timeInterval + mStateUpdateInterval);
                    onRecordUpdateListener.onRecorderEnd(playTotalTime);
                }
            } catch (RuntimeException e) {
                ApplicationUtil.ignoreRuntimeException(e);
            }
        }

    }

    @Override
    public void onPrepared(MediaPlayer player) {
        try {
            // A position stored by seekTo before preparation is applied before playback starts.
            if (playDuration != 0) {
                mediaPlayer.seekTo(playDuration);
            }
            mediaPlayer.start();
            isPlaying = true;
            isPaused = false;
            if (onPlayUpdateListener != null) {
                onPlayUpdateListener.onPlayerStart(mediaPlayer);
            }
            handler.postDelayed(playerRun, mStateUpdateInterval);
        } catch (RuntimeException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }

    public void pausePlay() {
        //pause
        if (isPlaying && !isPaused) {
            mediaPlayer.pause();
            isPaused = true;
            // Removing the tick freezes playDuration for the length of the pause.
            handler.removeCallbacks(playerRun);
            if (onPlayUpdateListener != null) {
                onPlayUpdateListener.onPlayerPause(mediaPlayer);
            }
        }
    }

    public void releasePlayer() {
        handler.removeCallbacks(playerRun);
        isPlaying = false;
        isPaused = false;
        if (mediaPlayer != null) {
            // Clearing the field makes the next initPlayer call create a new player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void releaseRecorder() {
        handler.removeCallbacks(recorderRun);
        isRecording = false;
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    public void resumePlay() {
        // Only a paused playback resumes; ticks continue from the frozen playDuration.
        if (isPlaying && isPaused) {
            mediaPlayer.start();
            isPaused = false;
            handler.postDelayed(playerRun, mStateUpdateInterval);
            if (onPlayUpdateListener != null) {
                onPlayUpdateListener.onPlayerResume(mediaPlayer);
            }
        }
    }

    /**
     * If playback has not started yet, only the position is stored; it is applied once the player is prepared.
     * On Android O or higher SEEK_CLOSEST is used.
     */
    public void seekTo(int time) {
        if (!isPlaying) {
            if (mediaPlayer == null) {
                initPlayer();
            }
            playDuration = time;
        } else {
            // Setting playDuration keeps the tick count in step with the new position.
            playDuration = time;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mediaPlayer.seekTo(time, MediaPlayer.SEEK_CLOSEST);
            } else {
                mediaPlayer.seekTo(time);
            }
        }
    }

    public void startPlay(String filePath) throws IllegalArgumentException,
            SecurityException, IllegalStateException, IOException {
        // An empty path is ignored without an error.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        initPlayer();
        mediaPlayer.setDataSource(filePath);
        // Returns at once; playback begins in onPrepared.
        mediaPlayer.prepareAsync();
    }

    public void startRecord(String filePath, int maxDuration, int outputFormat, int audioEncoder)
            throws IllegalStateException, IOException {
        initRecorder(filePath, maxDuration, outputFormat, audioEncoder);
        // prepare must follow configuration and precede start; the flag and start time are set
        // only after start succeeds.
        mediaRecorder.prepare();
        mediaRecorder.start();
        isRecording = true;
        mRecordStartTime = System.currentTimeMillis();
        handler.postDelayed(recorderRun, mStateUpdateInterval);
        if (onRecordUpdateListener != null) {
            onRecordUpdateListener.onRecorderStart();
        }
    }

    public void stopPlay() {
        // playDuration is reset even when not playing, which drops any seek stored before
        // preparation.
        if (isPlaying) {
            mediaPlayer.stop();
            handler.removeCallbacks(playerRun);
            if (onPlayUpdateListener != null) {
                onPlayUpdateListener.onPlayerStop(mediaPlayer, playDuration);
            }
        }
        isPlaying = false;
        isPaused = false;
        playDuration = 0;

    }

    public void stopRecord() {
        if (isRecording) {
            try {
                // Failures from stop are logged; the flag is still cleared in finally and the end
                // callback still fires.
                mediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                isRecording = false;
            }
            handler.removeCallbacks(recorderRun);
            if (onRecordUpdateListener != null) {
                long timeInterval = System.currentTimeMillis() - mRecordStartTime;
                onRecordUpdateListener.onRecorderEnd((int) timeInterval);
            }
        }
    }

    public boolean isPause() {
        return isPaused;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setOnPlayUpdateListener(OnPlayUpdateListener onPlayUpdateListener) {
        this.onPlayUpdateListener = onPlayUpdateListener;
    }

    public void setOnRecordUpdateListener(OnRecordUpdateListener onRecordUpdateListener) {
        this.onRecordUpdateListener = onRecordUpdateListener;
    }

    /**
     * @param updateInterval unit:ms
     */
    public void setStateUpdateInterval(int updateInterval) {
        // No bounds check is made; the value is used from the next post.
        mStateUpdateInterval = updateInterval;
    }

    public interface OnRecordUpdateListener {
        public void onRecorderStart();

        /**
         * Receives elapsed ms and the log-scaled amplitude from recorderRun.
         */
        public void onRecorderUpdate(int stateCode, int amplitude);

        public void onRecorderEnd(int playTotalTime);
    }

    public interface OnPlayUpdateListener {
        public void onPlayError(MediaPlayer mp);

        public void onPlayerStart(MediaPlayer mp);

        public void onPlayerPause(MediaPlayer mp);

        public void onPlayerResume(MediaPlayer mp);

        public void onPlayerUpdate(MediaPlayer mp, int playDuration);

        /**
         * playDuration is the tick-based count, with one extra interval when called from
         * onCompletion.
         */
        public void onPlayerStop(MediaPlayer mp, int playDuration);
    }

}
