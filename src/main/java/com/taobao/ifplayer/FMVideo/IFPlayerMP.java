/*
 * Plays a video through Android's MediaPlayer into the inherited external texture and reports its
 * lifecycle through the inherited send callbacks. initWithVideoModel must run first: it creates
 * the player, attaches the listeners and sets the data source. start() wraps the texture in a
 * Surface and begins asynchronous preparation in LOADING. The prepared callback moves to
 * FINISHLOAD, and play() then starts playback and a 100 ms progress timer. Pause, completion,
 * error and stop cancel that timer, and stop() releases the player under the same lock the timer
 * task takes.
 */
package com.taobao.ifplayer.FMVideo;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;

import com.taobao.ifplayer.IFPlayer;
import com.taobao.ifplayer.IFPlayerInterface;
import com.taobao.ifplayer.model.IfPlayerVideoModel;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class IFPlayerMP extends IFPlayer implements IFPlayerInterface {
    private static final String TAG = "IFPlayerMP";
    /**
     * Created in initWithVideoModel and used unchecked by start, play, seekTo and the getters, so
     * those calls need init to have run.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Built only when start() runs from NONE; a restart after an error reuses it.
     */
    private Surface externalSurface;
    private Timer progressTimer;
    private String videoUrl;
    /**
     * Makes sendStarted fire at most once per instance, on the first render-start info; nothing
     * here resets it.
     */
    private boolean isStartedSend = false;
    /**
     * Mute requested before the player was prepared; onPrepared applies it.
     */
    private boolean muteStarted = false;

    @Override
    public void initWithVideoModel(IfPlayerVideoModel videoModel) {
        videoUrl = videoModel.videoUrl;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
            @Override
            public void onPrepared(MediaPlayer player) {
                // Only a preparation requested by start counts; if stop ran meanwhile the state is
                // STOP and no prepare event is sent.
                if (playState == PLAY_STATE.LOADING) {
                    playState = PLAY_STATE.FINISHLOAD;
                    sendPrepare(mediaPlayer.getDuration());
                    // The state is already FINISHLOAD here, so setNeedMute takes the setVolume
                    // branch instead of recording the flag again.
                    if (muteStarted) {
                        setNeedMute(true);
                    }
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
            @Override
            public void onCompletion(MediaPlayer player) {
                // Rewinding and pausing lets a later play() from END restart at position 0.
                if (playState == PLAY_STATE.PLAYING) {
                    playState = PLAY_STATE.END;
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(0);
                        mediaPlayer.pause();
                    }
                    if (progressTimer != null) {
                        progressTimer.cancel();
                    }
                    sendCompleted();
                }
            }
        });
        
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener(){
            @Override
            public boolean onInfo(MediaPlayer player, int info, int extra) {
                if (info == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    if (!isStartedSend) {
                        isStartedSend = true;
                        Log.d(TAG, "video player item test sendStarted " +
                                "width" + player.getVideoWidth() +
                                "height" + player.getVideoHeight());
                        sendStarted(player.getVideoWidth(), player.getVideoHeight());
                    }
                }
                return false;
            }
        });
        
        // Returning false makes MediaPlayer call the completion listener as well, but the state is
        // ERROR by then, so that listener does nothing.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                playState = PLAY_STATE.ERROR;
                sendError("error: " + i);
                return false;
            }
        });
        
        try {
            mediaPlayer.setDataSource(videoUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        // After an error, MediaPlayer must be reset to idle and given its source again before it
        // can be prepared.
        if (playState == PLAY_STATE.ERROR) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                try {
                    mediaPlayer.setDataSource(videoUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (playState == PLAY_STATE.NONE) {
            externalSurface = new Surface(externalTexture);
        }

        mediaPlayer.setSurface(externalSurface);
        try {
            // prepareAsync returns at once and the result arrives in onPrepared; a thrown
            // exception is only printed, and the state still becomes LOADING.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }

        playState = PLAY_STATE.LOADING;
        startTimeOut();
    }

    @Override
    public void play() {
        // Calls in LOADING or PLAYING do nothing, so a second progress timer is never started over
        // a running one.
        if (playState == PLAY_STATE.PAUSING || playState == PLAY_STATE.END || playState == PLAY_STATE.FINISHLOAD) {
            playState = PLAY_STATE.PLAYING;
            mediaPlayer.start();
            mediaPlayer.setScreenOnWhilePlaying(true);

            int videoWidth = mediaPlayer.getVideoWidth();
            int videoHeight = mediaPlayer.getVideoHeight();
            // Sizes the texture buffer to the decoded frame, for example 1280x720, and passes the
            // same size on through updateSize.
            externalTexture.setDefaultBufferSize(videoWidth, videoHeight);
            updateSize(videoWidth, videoHeight);

            progressTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    long playTime;
                    // Shares the lock with stop(), so a position read cannot overlap the release,
                    // and ticks after stop skip the read.
                    synchronized (IFPlayerMP.this) {
                        if(playState == PLAY_STATE.STOP) return;
                        playTime = mediaPlayer.getCurrentPosition();
                    }
                    sendProgress(playTime);
                    Log.d(TAG, "send progress " + playTime);
                }
            };
            // No initial delay, then every 100 ms: about ten progress reports a second, in
            // milliseconds.
            progressTimer.schedule(task, 0, 100);
        }
    }

    @Override
    public void pause() {
        if (playState == PLAY_STATE.PLAYING) {
            playState = PLAY_STATE.PAUSING;
            mediaPlayer.pause();
            // The timer is non-null here because only play() sets PLAYING, and it creates the
            // timer.
            progressTimer.cancel();
        }
    }

    @Override
    public void stop() {
        super.stop();
        playState = PLAY_STATE.STOP;

        if (progressTimer != null) {
            progressTimer.cancel();
        }
        
        if (externalSurface != null) {
            externalSurface.release();
        }

        // Held while resetting and releasing, so a progress tick that is running finishes first.
        synchronized (this) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
            }
        }
    }

    @Override
    public void seekTo(double v) {
        // Truncates toward zero to whole milliseconds, for example 1500.9 becomes 1500.
        mediaPlayer.seekTo((int) v);
    }

    @Override
    public double getPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public double getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public void setNeedMute(boolean needMute) {
        // Before preparation the request is only stored. Afterwards the volume scalars 0 and 1
        // mute or restore both channels.
        if (playState == PLAY_STATE.NONE || playState == PLAY_STATE.LOADING) {
            muteStarted = needMute;
        } else if (needMute) {
            mediaPlayer.setVolume(0, 0);
        } else {
            mediaPlayer.setVolume(1, 1);
        }
    }
}
