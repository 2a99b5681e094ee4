/*
 * Plays a notification's sound once through a single shared MediaPlayer on the ring stream and can
 * also vibrate. Calls are dropped while a sound is still playing and when they come less than one
 * second after the previous call. stopPlay stops playback and clears the busy flag so the next
 * call can play.
 */
package com.alibaba.wxlib.util;

import android.app.Notification;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.SystemClock;
import android.os.Vibrator;

import com.alibaba.wxlib.log.BaseLog;

/**
 * 处理系统消息声音和震动的功能
 *
 *
 */
public class NotificationSoundPlayer {


    private static final String TAG = "NotificationSoundPlayer";
    private static final Object LOCK = new Object();
    /**
     * Read outside the lock at the start of playSound and written by the completion callback, so
     * volatile makes each write visible to other threads without locking.
     */
    private volatile boolean hasSoundFinisPlay = true;
    private static final NotificationSoundPlayer instance = new NotificationSoundPlayer();
    private long preRingTime;
    private static final int RING_INTERVAL = 1000;
    private Vibrator vibrator;
    private MediaPlayer mediaPlayer;
    /**
     * 系统音量可能的最大值
     */
    private int maxNotificationVolume;
    private int maxMusicVolume;
    /**
     * 在此之前系统的音量
     */
    private int musicVolume;

    private AudioManager audioManager;
    private final static long[] VIBRATE_LONG = new long[]{100, 250, 100, 500};

    public static NotificationSoundPlayer getInstance() {
        return instance;
    }

    private NotificationSoundPlayer() {
        vibrator = (Vibrator) SysUtil.sApp.getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager) SysUtil.sApp.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
    }

    public boolean playSound(Notification notification, boolean isVibrator) {
        // While a sound is playing, the call reports true even though nothing new is played.
        if (!hasSoundFinisPlay) {
            return true;
        }
        synchronized (LOCK) {
            // When DEFAULT_SOUND is set and no sound is given, this writes the system notification
            // ringtone into the caller's Notification object, and returns false if the system has
            // none.
            if (notification.sound == null && (notification.defaults & Notification.DEFAULT_SOUND) != 0) {
                notification.sound = RingtoneManager.getActualDefaultRingtoneUri(SysUtil.sApp,
                        RingtoneManager.TYPE_NOTIFICATION);
                if (notification.sound == null) {
                    return false;
                }
            }
            long currentTime = SystemClock.elapsedRealtime();

            // preRingTime moves on every call, even skipped ones. Example: calls at 10,000 ms and
            // 10,600 ms give a gap of 600, which is under 1000, so the second is skipped; a third
            // call at 11,200 ms measures from 10,600 and is skipped too.
            boolean needPlay = hasSoundFinisPlay && (currentTime - preRingTime >= RING_INTERVAL);
            preRingTime = currentTime;
            if (needPlay) {
                // reset() returns the player to the idle state, so setDataSource is allowed again
                // after an earlier play.
                mediaPlayer.reset();
                try {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                    if (notification.sound != null) {
                        mediaPlayer.setDataSource(SysUtil.sApp, notification.sound);
                        mediaPlayer.prepare();
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                hasSoundFinisPlay = true;
                            }
                        });
                        // Set before start() so that a call arriving during playback takes the
                        // early return.
                        hasSoundFinisPlay = false;
                        mediaPlayer.start();
                    }
                    if (isVibrator) {
                        // The pattern waits 100 ms, vibrates 250 ms, pauses 100 ms and vibrates
                        // 500 ms; -1 plays it once without repeating.
                        vibrator.vibrate(VIBRATE_LONG, -1);
                    }
                } catch (Exception e) {
                    if (SysUtil.isDebug()) {
                        BaseLog.d(TAG, "exception:" + notification.sound);
                    }
                    // The flag is cleared after a failure so one bad sound does not block every
                    // later notification.
                    hasSoundFinisPlay = true;
                    return false;
                }
            }
            return true;
        }
    }

    public void stopPlay() {
        // The completion listener does not run after stop(), so the flag is cleared here. Nothing
        // happens if the player is not playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            hasSoundFinisPlay = true;
        }
    }
}
