/*
 * Plays short notification sounds through one reused MediaPlayer, held by a single shared instance
 * and guarded by LOCK. playSound accepts a request only when no sound is in progress and at least
 * one second has passed since the last accepted one, then prepares or rewinds the player in a
 * background task. The prepared or seek-complete callback starts playback only if it arrives
 * within two seconds of the request. Completion, a stop, or a late callback resets the playing
 * state and queues a release on a dedicated audio-priority handler thread; that release runs ten
 * seconds later unless a new request clears it first. hintEvent and notifyId tag the current sound
 * so stopAllPlay and stopPlay pause only a matching one.
 */
package com.alibaba.hermes.im.notification;

import android.alibaba.track.base.model.TrackMap;
import android.app.Notification;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

/**
 * 1. 距上次播放不足 1 秒时，不调用播放
 * 2. 准备或 seek 完成时距请求播放已超过 2 秒，则不再播放
 * 3. 本次播放结束后，10s后，才调用mediaplayer的release方法，避免反复创建和释放
 */
public class NotificationSoundPlayer {

    private static final Object LOCK = new Object();
    /**
     * Guards creation and use of the static handler, separately from LOCK, so queuing or clearing
     * a release does not wait on player work.
     */
    private static final Object handlerLock = new Object();
    private static final String TAG = "NotificationSoundPlayer";

    //// 发消息频率的 freq 控制
    private static final int RING_INTERVAL = 1000;
    /**
     * Milliseconds before an idle player is released; a request within that window reuses the
     * prepared player and only seeks to zero.
     */
    private static final long RELEASE_DELAY = 10 * 1000;
    /**
     * True once the player has prepared the current URI; while true, a new request rewinds with
     * seekTo instead of preparing again.
     */
    private boolean mIsSoundReady = false;
    /**
     * False from the moment a request is accepted until completion, a stop, a late callback or an
     * error resets it; while false, new requests are dropped.
     */
    private volatile boolean mHasSoundFinishPlay = true;
    private volatile int mSoundPlayNotifyId = 0;         // 标志当前播放的声音，是哪个通知的

    /**
     * Tag of the event behind the current sound; zero when nothing is playing.
     */
    private volatile int mSoundPlayHintEvent = 0;

    //// 定制声音播放
    private MediaPlayer mMediaPlayer;
    private Uri mSoundUri;
    /**
     * Elapsed-realtime of the last accepted request, used for both the one-second spacing and the
     * two-second start deadline.
     */
    private long mPreRingTime;

    private static Handler sHandler;
    private static final String DEVICE_MOTO = "motorola";

    // 临时变量
    private int mTempHintEvent = 0;
    /**
     * Tags handed from playSound(int, int, Notification) to the Uri overload; a direct call to the
     * Uri overload reuses whatever tags were set last.
     */
    private int mTempNotifyId = 0;

    /**
     * Drops any queued release so a player about to be reused is not freed under it; does nothing
     * if the handler thread was never created.
     */
    private static void clearQueueRelease() {
        if (sHandler == null) {
            return;
        }

        synchronized (handlerLock) {
            sHandler.removeMessages(SoundPlayerHandler.MSG_RELEASE);
        }
    }

    /**
     * Starts one HandlerThread at audio priority the first time a release is queued; later calls
     * reuse its handler.
     */
    private static Handler getHandler() {

        synchronized (handlerLock) {
            if (sHandler == null) {
                HandlerThread handlerThread = new HandlerThread("sound-player-looper", Process.THREAD_PRIORITY_AUDIO);
                handlerThread.start();

                sHandler = new SoundPlayerHandler(handlerThread.getLooper());
            }

            return sHandler;
        }
    }


    /**
     * Runs on the handler thread when a delayed message fires; clearing the queue first collapses
     * several pending releases into this one.
     */
    private static void processReleaseWork() {

        clearQueueRelease();
        try {
            getInstance().releaseMediaPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void queueRelease() {


        Handler handler = getHandler();

        synchronized (handlerLock) {
            handler.sendEmptyMessageDelayed(SoundPlayerHandler.MSG_RELEASE, NotificationSoundPlayer.RELEASE_DELAY);
        }
    }


    /**
     * Marks the player idle so the next request may play, and zeroes the tags so stop calls no
     * longer match; the prepared flag is left as it is.
     */
    private void resetPlayStatusAfterFinish() {
        mHasSoundFinishPlay = true;
        mSoundPlayHintEvent = 0;
        mSoundPlayNotifyId = 0;
    }

    /**
     * Returns false when the manufacturer matches DEVICE_MOTO and the API level is above 22,
     * keeping the player's default stream; on every other device the ring stream is used.
     */
    private boolean useRingSound() {
        if (DEVICE_MOTO.equalsIgnoreCase(Build.MANUFACTURER)
                && Build.VERSION.SDK_INT > 22
        ) {
            return false;
        }
        return true;
    }


    private NotificationSoundPlayer() {


    }


    public boolean playSound(int hintEvent, int notifyId, Notification notification) {

        // An explicit sound wins; otherwise the default-sound flag pulls in the system
        // notification ringtone, returning false if none is set. With neither, sound stays null
        // and the Uri overload returns false.
        if (notification.sound != null) {

        } else if ((notification.defaults & Notification.DEFAULT_SOUND) != 0) {
            notification.sound = RingtoneManager.getActualDefaultRingtoneUri(SourcingBase.getInstance().getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION);          //设置提示音
            if (notification.sound == null) {
                return false;
            }
        }

        // Setting the tags and calling the Uri overload under one lock stops another caller from
        // swapping tags in between; the nested synchronized on LOCK re-enters because Java
        // monitors are reentrant.
        synchronized (LOCK) {
            this.mTempHintEvent = hintEvent;
            this.mTempNotifyId = notifyId;

            return playSound(notification.sound);
        }

    }

    /**
     * mediaPlayer 未在播放时，将其释放并置null
     */
    public void releaseMediaPlayer() {
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "releaseMediaPlayer");
        }
        // A player that is still playing is left alone, since its completion will queue another
        // release; on any exception the fields are reset anyway so the next request builds a fresh
        // player.
        synchronized (LOCK) {
            try {
                if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                    mSoundUri = null;
                    mIsSoundReady = false;
                    resetPlayStatusAfterFinish();
                }
            } catch (Throwable throwable) {
                mMediaPlayer = null;
                mSoundUri = null;
                mIsSoundReady = false;
                resetPlayStatusAfterFinish();

            }

        }
    }


    public void stopAllPlay(int hintEvent) {

        try {
            // pause keeps the player prepared, so a later request can seekTo(0) and start again
            // without re-preparing.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying() && hintEvent == mSoundPlayHintEvent) {
                mMediaPlayer.pause();
                resetPlayStatusAfterFinish();
                queueRelease();

                if (ImLog.debug()) {
                    ImLog.dMsg(TAG, "stopAllPlay hintEvent=" + hintEvent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void stopPlay(int notifyId) {
        try {
            // Same as stopAllPlay, but matched on the notification id instead of the hint event.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying() && notifyId == mSoundPlayNotifyId) {
                mMediaPlayer.pause();
                resetPlayStatusAfterFinish();
                queueRelease();

                if (ImLog.debug()) {
                    ImLog.dMsg(TAG, "stopPlay notifyId=" + notifyId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean playSound(final Uri soundUri) {
        if (soundUri == null) {
            return false;
        }

        synchronized (LOCK) {

            // A request is already in progress, so this one is dropped; true is returned because a
            // sound request is being handled, not because this one played.
            if (!mHasSoundFinishPlay) {
                if (ImLog.debug()) {
                    ImLog.eMsg(TAG, "playSound. Sound playing...soundUri=" + soundUri);
                }
                return true;
            }

            long currentTime = SystemClock.elapsedRealtime();
            // Example: last accepted request at 5000 ms and now 5600 ms gives 600, below
            // RING_INTERVAL, so needRing is false; at 6000 ms or later it plays.
            boolean needRing = mHasSoundFinishPlay && (currentTime - mPreRingTime) >= RING_INTERVAL;

            if (ImLog.debug()) {
                ImLog.dMsg(TAG, "playSound soundUri=" + soundUri + ",needRing=" + needRing);
            }

            if (needRing) {
                ImUtils.monitorUT("PushPlayCustomSoundMonitor", new TrackMap("needRing", "true"));
                /**
                 * 播放属于较为高频的操作
                 */
                try {
                    // Cancels any pending ten-second release so the background task below can
                    // reuse the existing player.
                    clearQueueRelease();

                    // The flag and timestamp are set before the task runs so overlapping calls are
                    // rejected at once.
                    mHasSoundFinishPlay = false;
                    mPreRingTime = currentTime;
                    // Copied into finals so the background task keeps this request's tags even if
                    // new tags are set meanwhile.
                    final int hintEvent = mTempHintEvent;
                    final int notifyId = mTempNotifyId;

                    // Player setup runs asynchronously, under LOCK on the async thread.
                    Async.on(() -> {
                        synchronized (LOCK) {
                        // First use records the URI; a different URI releases the old player,
                        // since one MediaPlayer holds one data source; the same URI keeps the
                        // prepared player.
                        if (mSoundUri == null) {
                            mSoundUri = soundUri;
                            mIsSoundReady = false;
                            if (ImLog.debug()) {
                                ImLog.dMsg(TAG, "load MediaPlayer");
                            }
                        } else if (!mSoundUri.toString().equals(soundUri.toString())) {
                            mSoundUri = soundUri;
                            if (mMediaPlayer != null) {
                                mMediaPlayer.release();
                                mMediaPlayer = null;
                            }
                            mIsSoundReady = false;
                        }

                        if (mMediaPlayer == null) {
                            if (ImLog.debug()) {
                                ImLog.dMsg(TAG, "new MediaPlayer");
                            }
                            mMediaPlayer = new MediaPlayer();
                        }

                        mSoundPlayHintEvent = hintEvent;
                        mSoundPlayNotifyId = notifyId;

                        // A new or URI-changed player is configured and prepared asynchronously;
                        // the stream type is set before setDataSource so it applies to this
                        // source, and the listeners below start playback later.
                        if (!mIsSoundReady) {
                            if (useRingSound()) {

                                if (ImLog.debug()) {
                                    ImLog.dMsg(TAG, "playSound useRingSound. soundUri=" + soundUri);
                                }

                                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                            }
                            mMediaPlayer.setDataSource(SourcingBase.getInstance().getApplicationContext(), soundUri);
                            mMediaPlayer.prepareAsync();
                            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    // Set before the deadline check so even a late prepare leaves
                                    // the player reusable by seekTo on the next request.
                                    mIsSoundReady = true;
                                    long curTime = SystemClock.elapsedRealtime();
                                    // Example: request at 10000 ms and prepared at 12500 ms gives
                                    // 2500, above 2000, so the sound is skipped, the state reset
                                    // and a release queued.
                                    if (curTime - mPreRingTime > 2 * 1000) {     // 距请求播放已超过2秒，不再播放
                                        if (ImLog.debug()) {
                                            ImLog.dMsg(TAG, "PreRing Time exceed 2 seconds. notifyId:" + mSoundPlayNotifyId + ",hintEvent:" + mSoundPlayHintEvent + ",uri=" + String.valueOf(soundUri));
                                        }

                                        resetPlayStatusAfterFinish();
                                        queueRelease();
                                        return;
                                    }

                                    if (ImLog.debug()) {
                                        ImLog.dMsg(TAG, "Really playSound when onPrepared. notifyId:" + mSoundPlayNotifyId + ",hintEvent:" + mSoundPlayHintEvent + ",uri=" + String.valueOf(soundUri));
                                    }
                                    try {
                                        mp.start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // Serves the reuse path: the seekTo(0) below ends here, and the same
                            // two-second deadline decides whether to start.
                            mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                                @Override
                                public void onSeekComplete(MediaPlayer mp) {
                                    long curTime = SystemClock.elapsedRealtime();
                                    if (curTime - mPreRingTime > 2 * 1000) {     // 距请求播放已超过2秒，不再播放

                                        if (ImLog.debug()) {
                                            ImLog.dMsg(TAG, "SeekComplete Time exceed 2 seconds. notifyId:" + mSoundPlayNotifyId + ",hintEvent:" + mSoundPlayHintEvent + ",uri=" + String.valueOf(soundUri));
                                        }
                                        resetPlayStatusAfterFinish();
                                        queueRelease();
                                        return;

                                    }


                                    try {
                                        mp.start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // The normal end of a sound: the reset lets the next request through,
                            // and the queued release frees the player ten seconds later unless
                            // another request arrives first.
                            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    resetPlayStatusAfterFinish();
                                    if (ImLog.debug()) {
                                        ImLog.dMsg(TAG, "playSound mediaPlayer onCompletion");
                                    }

                                    queueRelease();
                                }
                            });
                        } else {

                            // Already prepared, so rewinding is enough; start happens in the
                            // seek-complete listener set on the earlier prepare.
                            mMediaPlayer.seekTo(0);

                        }

                        return null;
                        }

                    }).error(errorThrowable -> {
                        // If the background task throws, for example from setDataSource, the
                        // player is released and the flags reset so later requests are not
                        // rejected as in progress.
                        releaseMediaPlayer();
                        resetPlayStatusAfterFinish();
                    }).fireAsync();

                } catch (Exception e) {
                    // Reached only if scheduling the task itself fails; the state is reset and
                    // false reported.
                    e.printStackTrace();
                    resetPlayStatusAfterFinish();
                    return false;
                }
            } else {
                // Throttled requests are still counted, tagged with needRing false.
                ImUtils.monitorUT("PushPlayCustomSoundMonitor", new TrackMap("needRing", "false"));

                if (ImLog.debug()) {
                    ImLog.dMsg(TAG, "playSound needRing false !!!,uri=" + soundUri);
                }
            }

            return true;
        }

    }


    /**
     * The single instance is created when this holder is first touched through getInstance.
     */
    public static class NotificationSoundPlayerHolder {
        private static final NotificationSoundPlayer instance = new NotificationSoundPlayer();
    }


    public static class SoundPlayerHandler extends Handler {
        static final int MSG_RELEASE = 1;

        public SoundPlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only MSG_RELEASE is handled; any other code is ignored.
            switch (msg.what) {
                case MSG_RELEASE:
                    NotificationSoundPlayer.processReleaseWork();
                    break;
            }
        }
    }


    public static NotificationSoundPlayer getInstance() {

        return NotificationSoundPlayerHolder.instance;
    }
}
