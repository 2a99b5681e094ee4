/*
 * Plays the looping waiting ring for a call and drives vibration, through one shared instance
 * created lazily. The sound comes from one of two sources. One is an RTC engine audio effect keyed
 * by SOUND_ID and played from a file in the cache directory. The other is a MediaPlayer on a raw
 * resource, looked up first in the host package and then in a fallback module package. isRing
 * blocks a second start and tells stopRing whether it has work to do; a non-null mPlayer sends
 * pause, resume, speaker and stop calls to the MediaPlayer instead of the engine. Vibration runs
 * only while the call-notify switch is on.
 */
package com.alibaba.icbu.privetec.inner.utils;

import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.cloudmeeting.core.rtc.IcbuMeetingManager;
import com.alibaba.icbu.privetec.core.rtc_base.IcbuRtcEngine;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.openatm.util.ImUtils;

import java.io.IOException;
import com.alibaba.icbu.cloudmeeting.inner.utils.DynamicMeetingUtils;

public class RingPlayer {
    /**
     * Effect id shared by play, pause, resume and stop on the engine; all of these calls must use
     * the same value.
     */
    private static final int SOUND_ID = 100;
    private static final String TAG = "ICBU-Meeting_" + RingPlayer.class.getSimpleName();
    private static RingPlayer sRingPlayer;
    private MediaPlayer mPlayer;
    /**
     * Set once a MediaPlayer or engine effect has started; cleared by stopRing and by the
     * IOException path of playRingAudioWithMediaPlay.
     */
    private boolean isRing = false;
    private Vibrator mVibrator;

    private RingPlayer() {
    }

    /**
     * Returns 0 when the context is null, the name is empty, the lookup throws, or no such
     * resource exists, since getIdentifier reports "not found" as 0.
     */
    private static int getDrawableId(Context context, String resName, String packageName) {
        int drawableId = 0;
        if (context != null && !TextUtils.isEmpty(resName)) {
            try {
                drawableId = context.getResources().getIdentifier(resName, "raw", packageName);
            } catch (Throwable ignore) {
            }
        }

        return drawableId;
    }

    private static void closeQuietly(AssetFileDescriptor afd) {
        if (afd != null) {
            try {
                afd.close();
            } catch (IOException ignore) {
            }
        }
    }

    public static RingPlayer getInstance() {
        // Creates the instance on first use, without any locking.
        if (sRingPlayer == null) {
            sRingPlayer = new RingPlayer();
        }
        return sRingPlayer;
    }

    public static int getSoundDrawableId(Context context) {
        String packageName = SourcingBase.getInstance().getRuntimeContext().getPackageName();
        int soundDrawableId = getDrawableId(context, "privetec_waiting_ring", packageName);
        String fromPackageName = packageName;
        // Retries in the fallback module package when the host package lacks the resource; the
        // result is still 0 if neither package has it.
        if (soundDrawableId == 0) {
            fromPackageName = "com.alibaba.intl.android.apps.poseidon.RtcSoModule";
            soundDrawableId = getDrawableId(context, "privetec_waiting_ring", "com.alibaba.intl.android.apps.poseidon.RtcSoModule");
        }
        if (SourcingBase.getInstance().getRuntimeContext().isDebugOrHook()) {
            LogUtil.d(TAG, String.format("getSoundDrawableId: %s=%s, fromPackageName=%s", "privetec_waiting_ring", soundDrawableId + "", fromPackageName));
        }
        return soundDrawableId;
    }

    public void enableSpeaker(boolean enable) {
        try {
            if (mPlayer != null) {
                // While a MediaPlayer exists, turning the speaker off pauses the ring and turning
                // it on resumes it; otherwise the flag goes to the engine's speakerphone.
                if(enable) {
                    resumeRing();
                }
                else {
                    pauseRing();
                }
            } else if (getAlirtcEngine() != null) {
                getAlirtcEngine().enableSpeakerphone(enable);
            }
        } catch (Exception ignore) {
        }
    }

    public void pauseRing() {
        try {
            if (mPlayer != null) {
                mPlayer.pause();
            } else if (getAlirtcEngine() != null) {
                getAlirtcEngine().pauseAudioEffect(SOUND_ID);
            }
        } catch (Exception ignore) {
        }
    }

    public void playRingAudio(Context context) {
        playRingAudio(context, true, false, true);
    }

    public void playRingAudioWithMediaPlay(Context context) {
        LogUtil.d(TAG, "尝试通过mediaplayer播放音效");
        // isRing is shared with the engine path, so a ring already started by playRingAudio blocks
        // this one.
        if (isRing) {
            LogUtil.d(TAG, "已经在播放中,不继续使用mediaPlayer");
            return;
        }
        AssetFileDescriptor afd = null;
        try {
            //查找本app下mp3，如果没有查找rtc工程
            final int soundDrawableId = getSoundDrawableId(context);
            if (soundDrawableId == 0) {
                if (SourcingBase.getInstance().getRuntimeContext().isDebugOrHook()) {
                    LogUtil.d(TAG, "playRingAudioWithMediaPlay: mp3 file is null");
                }
                return;
            }
            this.mPlayer = new MediaPlayer();

            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            // Uses voice-communication usage here, unlike the ringtone usage chosen in
            // playRingAudio.
            builder.setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION);
            builder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
            this.mPlayer.setAudioAttributes(builder.build());

            afd = context.getResources().openRawResourceFd(soundDrawableId);
            mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The descriptor can be closed once setDataSource has used it; if a step before this
            // threw, the catch closes it quietly.
            afd.close();
            mPlayer.prepare();
            mPlayer.setLooping(true);
            mPlayer.start();
            isRing = true;
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(afd);
            if (mPlayer != null) {
                mPlayer.release();
            }
            mPlayer = null;
            isRing = false;
        }

        // Reached after success or after an IOException, but not after the early returns for an
        // active ring or a missing resource.
        startVibrate();
    }

    public void resumeRing() {
        try {
            if (mPlayer != null) {
                mPlayer.start();
            } else if (getAlirtcEngine() != null) {
                getAlirtcEngine().resumeAudioEffect(SOUND_ID);
            }
        } catch (Exception ignore) {
        }
    }

    public void startVibrate(){
        // Runs only when the call-notify switch is on; a non-null mVibrator marks vibration as
        // already running, so repeated calls do not restart it.
        if(!MeetingSwitchManager.useNewCallNotify()) {
            return;
        }
        if(mVibrator != null) {
            return;
        }

        mVibrator = (Vibrator) SourcingBase.getInstance().getApplicationContext().getSystemService(Context
                .VIBRATOR_SERVICE);
        // The pattern alternates off and on durations in milliseconds (200 off, 400 on, 600 off,
        // 800 on), and repeat index 0 loops it until cancel.
        mVibrator.vibrate(new long[]{200,400,600,800}, 0);
        LogUtil.d(TAG, "开始震动");
    }

    public void stopRing() {
        LogUtil.d(TAG, "stop audio:" + isRing);
        // Vibration is cancelled either way; the player and engine are stopped only if a ring started.
        stopVibrate();
        if (!isRing) {
            return;
        }
        try {
            // The player is released and dropped so the next play builds a new one; without a
            // player, the engine effect is stopped instead.
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                LogUtil.d(TAG, "停止mediaplayer播放");
                this.mPlayer = null;
            } else if (getAlirtcEngine() != null) {
                LogUtil.d(TAG, "停止rtc播放");
                getAlirtcEngine().stopAudioEffect(SOUND_ID);
            }
        } catch (Exception ignore) {
        }
        // Cleared even when stopping threw, so a later play can start again.
        isRing = false;
    }

    public void stopVibrate() {
        if(mVibrator != null) {
            mVibrator.cancel();
            LogUtil.d(TAG, "取消震动");
            mVibrator = null;
        }
    }

    public void playRingAudio(Context context, boolean needRing, boolean forceUseDiskFile, boolean needStartActivity) {
        AssetFileDescriptor afd = null;
        try {
            LogUtil.d(TAG, "play audio:" + isRing);
            // Vibration starts only after both guards pass, and only when needRing is true.
            if (isRing) {
                return;
            }
            if (!MeetingPresenter.isInMeetingState()) {
                return;
            }
            if(needRing) {
                startVibrate();
            }

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Only silent mode counts here; vibrate mode still lets the engine path run.
            boolean isNoneMode = audioManager.getRingerMode()== AudioManager.RINGER_MODE_SILENT;
            // The engine path needs needStartActivity, useDiskVideo, and either the installed
            // meeting module or a non-buyer app; for example, playRingAudio(context) in normal
            // ringer mode with the module installed never touches MediaPlayer.
            if (needStartActivity && useDiskVideo(context) && (DynamicMeetingUtils.isMeetingInstalled() || !ImUtils.buyerApp()) && (forceUseDiskFile || !isNoneMode)) {
                getAlirtcEngine().playAudioEffect(SOUND_ID, getDiskVideoPath(context));
                isRing = true;
                LogUtil.d(TAG, "使用rtc硬盘文件播放音频");
                TrackUtil.sendCustomEvent("2021MC_Meeting_Play_Audio", new TrackMap("useDiskAudio","true"));
                return;
            }

            TrackUtil.sendCustomEvent("2021MC_Meeting_Play_Audio", new TrackMap("useDiskAudio","false"));
            // Fallback path: the raw resource is played through a MediaPlayer with ringtone usage.
            final int soundDrawableId = getSoundDrawableId(context);
            if (soundDrawableId == 0) {
                if (SourcingBase.getInstance().getRuntimeContext().isDebugOrHook()) {
                    LogUtil.d(TAG, "playRingAudio: mp3 file is null");
                }
                return;
            }
            afd = context.getResources().openRawResourceFd(soundDrawableId);
            mPlayer = new MediaPlayer();
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            builder.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE);
            builder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
            mPlayer.setAudioAttributes(builder.build());
            mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mPlayer.prepare();
            mPlayer.setLooping(true);
            mPlayer.start();
            isRing = true;
        } catch (Exception e) {
            LogUtil.d(TAG, "playRingAudio failed: " + e);
            // Any failure releases a half-built player so that mPlayer never holds an unusable
            // instance; isRing is left as it was.
            closeQuietly(afd);
            if (mPlayer != null) {
                mPlayer.release();
            }
            mPlayer = null;
        }
    }

    /**
     * 获取rtc engine
     */
    public IcbuRtcEngine getAlirtcEngine() {
        return IcbuMeetingManager.getIcbuMeetingManager().getAliRtcEngine();
    }

    /**
     * rtc sdk硬盘文件播放地址
     * @param context
     */
    public String getDiskVideoPath(Context context) {
        // Same file name as the raw resource, placed directly in the app cache directory.
        return context.getCacheDir() + "/privetec_waiting_ring.mp3";
    }

    /**
     * 对所有设备都使用硬盘文件播放
     * @param context
     */
    public boolean useDiskVideo(Context context) {
        return true;
    }
}
