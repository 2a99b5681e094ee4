/*
 * Plays one audio message at a time through a single AudioFunc and remembers the playing message's
 * id, so list icons can show play or pause. playAudioMessage acts as a toggle: tapping a different
 * message stops the current one, a paused player resumes, a playing one pauses, and otherwise
 * playback starts. A new playback uses the sender's own local file when it is readable, or else a
 * file loaded through AssetHelper. doPlayAudio installs a listener that forwards every event to
 * the caller and, on stop, clears the playing id and resets the icon.
 */
package com.alibaba.hermes.im.util;

import android.alibaba.support.util.AudioFunc;
import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.VisibleForTesting;

import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.asset.AssetHelper;
import android.alibaba.im.common.asset.LoadListener;
import android.alibaba.im.common.asset.MediaId;
import android.alibaba.openatm.model.ImAudioMessageElement;
import android.alibaba.openatm.model.ImMessage;

import java.io.File;

public class AudioHelper {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AudioHelper sInstance;
    private final AudioFunc mAudioFunc;

    /**
     * Id of the message whose playback was started; null when none is. Icons are bound by
     * comparing message ids against it.
     */
    private String mPlayingMessageId;

    private AudioHelper(){
        mAudioFunc = new AudioFunc();
    }

    public static AudioHelper getInstance(){
        if (sInstance == null){
            sInstance = new AudioHelper();
        }
        return sInstance;
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise, tinted with the given color.
     */
    public void bindAudioState(boolean isPlaying, ImageView iv, int color){
        iv.setImageResource(isPlaying ? R.drawable.ic_voice_pause : R.drawable.ic_voice_play);
        iv.setImageTintList(ColorStateList.valueOf(color));
    }
    public void bindAudioState(ImageView iv, ImMessage message, int color){
        bindAudioState(TextUtils.equals(message.getId(), mPlayingMessageId), iv, color);
    }

    public void pause(){
        mAudioFunc.pausePlay();
    }

    public void resume(){
        mAudioFunc.resumePlay();
    }

    @VisibleForTesting
    public void doPlayAudio(final ImageView iv, final ImMessage message, final boolean self,
                            final File audioFile,
                            final int checkedStateTintColor,
                            final AudioFunc.OnPlayUpdateListener onPlayUpdateListener){
        // The id is set before binding so the icon switches to pause right away.
        mPlayingMessageId = message.getId();
        AudioHelper.this.bindAudioState(iv, message, checkedStateTintColor);
        // Replaces any earlier listener. On stop, the id is cleared and the icon reset before the
        // event is passed on.
        mAudioFunc.setOnPlayUpdateListener(new AudioFunc.OnPlayUpdateListener() {
            @Override
            public void onPlayerStart(MediaPlayer player) {
                if (onPlayUpdateListener != null){
                    onPlayUpdateListener.onPlayerStart(player);
                }
            }

            @Override
            public void onPlayerUpdate(MediaPlayer player, int currentPlayPosition) {
                if (onPlayUpdateListener != null){
                    onPlayUpdateListener.onPlayerUpdate(player, currentPlayPosition);
                }
            }

            @Override
            public void onPlayerStop(MediaPlayer player, int currentPlayPosition) {
                AudioHelper.this.mPlayingMessageId = null;
                AudioHelper.this.bindAudioState(iv, message, checkedStateTintColor);
                if (onPlayUpdateListener != null){
                    onPlayUpdateListener.onPlayerStop(player, currentPlayPosition);
                }
            }

            @Override
            public void onPlayError(MediaPlayer player) {
                if (onPlayUpdateListener != null){
                    onPlayUpdateListener.onPlayError(player);
                }
            }

            @Override
            public void onPlayerPause(MediaPlayer player) {
                if (onPlayUpdateListener != null){
                    onPlayUpdateListener.onPlayerPause(player);
                }
            }

            @Override
            public void onPlayerResume(MediaPlayer player) {
                if (onPlayUpdateListener != null){
                    onPlayUpdateListener.onPlayerResume(player);
                }
            }
        });
        try {
            // A start failure is printed and ends like a stopped playback.
            mAudioFunc.startPlay(audioFile.getAbsolutePath());
        } catch (Exception e) {
            // Clears the id so the icon goes back to play, as after a normal stop.
            e.printStackTrace();
            mPlayingMessageId = null;
            bindAudioState(iv, message, checkedStateTintColor);
        }
    }


    /**
     * Clears the id first, then stops, then detaches the listener so later events from the
     * AudioFunc do not reach the old message's view.
     */
    @VisibleForTesting
    public void doStopAudio(){
        mPlayingMessageId = null;
        mAudioFunc.stopPlay();
        mAudioFunc.setOnPlayUpdateListener(null);
    }

    public void playAudioMessage(ImageView iv, ImMessage message, boolean self,
                                 int checkedStatePlayingTintColor,
                                 AudioFunc.OnPlayUpdateListener onPlayUpdateListener){

        // Tapping a different message stops the current one first, so the pause and resume checks
        // below never act on another message's playback.
        if (mPlayingMessageId != null && !TextUtils.equals(message.getId(), mPlayingMessageId)){
            doStopAudio();
        }

        // A second tap on the same message toggles: paused resumes, playing pauses, and each path
        // rebinds the icon and returns.
        if (mAudioFunc.isPause()) {
            AudioHelper.this.resume();
            AudioHelper.this.bindAudioState(true, iv, checkedStatePlayingTintColor);
            return;
        }

        if (mAudioFunc.isPlaying()) {
            AudioHelper.this.pause();
            AudioHelper.this.bindAudioState(false, iv, checkedStatePlayingTintColor);
            return;
        }

        // A leftover id with the player neither paused nor playing is cleared before a fresh
        // start.
        if (!TextUtils.isEmpty(mPlayingMessageId)){
            doStopAudio();
        }

        ImAudioMessageElement messageElement = (ImAudioMessageElement) message.getMessageElement();
        //自己发送的消息，优先取本地缓存播放
        if (self && messageElement.getLocalExtra() != null) {
            String localPath = messageElement.getLocalExtra().get("audio_local_path");
            if (!TextUtils.isEmpty(localPath)) {
                File audioFile = new File(localPath);
                if (audioFile.exists() && audioFile.canRead()) {
                    doPlayAudio(iv, message, self, audioFile, checkedStatePlayingTintColor, onPlayUpdateListener);
                    return;
                }
            }
        }

        //其他情况从网络加载
        String audioRemoteUrl = messageElement.getAudioPath();
        long audioLength = messageElement.getAudioFileSize();
        String mediaId = MediaId.build("voice", audioRemoteUrl, message.getId());
        final long startTime =  SystemClock.elapsedRealtime();
        // On success the load time is tracked and playback starts; on failure only an error track
        // is sent, and the icon stays on play.
        AssetHelper.load(mediaId, false, null, new LoadListener() {
            @Override
            public void onLoad(String audioLocalFilePath) {
                final long endTime = SystemClock.elapsedRealtime();
                // elapsedRealtime is not affected by wall-clock changes; a start of 1000 and an
                // end of 1350 give 350 ms.
                final long useTime = endTime - startTime;
                ImTrackUtils.loadMsgResourceTrack(true, 0, message, "audio", useTime, audioLength, audioRemoteUrl, "");
                doPlayAudio(iv, message, self, new File(audioLocalFilePath), checkedStatePlayingTintColor, onPlayUpdateListener);
            }

            @Override
            public void onFail(String msg) {
                final long endTime = SystemClock.elapsedRealtime();
                final long useTime = endTime - startTime;
                ImTrackUtils.loadMsgResourceErrorTrack(2003, message, "audio", useTime, audioLength, audioRemoteUrl, "", msg);
            }
        });
    }

    /**
     * progressMills is in milliseconds and the duration is scaled by 1000; for a duration of 12,
     * only 0 to 12000 is accepted, and other values are ignored.
     */
    public void seekTo(ImMessage message, int progressMills){
        ImAudioMessageElement messageElement = (ImAudioMessageElement) message.getMessageElement();
        if (progressMills < 0 || progressMills > messageElement.getDuration() * 1000){
            return;
        }
        mAudioFunc.seekTo(progressMills);
    }

    /**
     * Unlike doStopAudio, this detaches both the play and record listeners and also releases the
     * player.
     */
    public void stopPlay() {
        if (mAudioFunc != null) {
            mAudioFunc.setOnPlayUpdateListener(null);
            mAudioFunc.setOnRecordUpdateListener(null);
            mAudioFunc.stopPlay();
            mAudioFunc.releasePlayer();
        }
        mPlayingMessageId = null;
    }
}
