/*
 * Toggles playback of an audio file on the shared ChattingPlayer and keeps a frame animation in
 * step with it. A play token tells which sound is playing. Calling play with the token already
 * playing pauses it, while a different token stops the current sound and starts the new one, and
 * an idle player simply starts. The last started AnimationDrawable is remembered so that pause,
 * stop and release can rewind it to its first frame.
 */
package com.taobao.daldafen.ui.qtask;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.sound.ChattingPlayer;

import java.io.File;

public class AudioAnimationPlayer {

    private ChattingPlayer mPlayer;
    private AnimationDrawable animationDrawable;

    static {
        ReportUtil.by(241668374);
    }

    /**
     * The pause branch returns without replacing the completion listener. In the other two
     * branches the listener is set after playback has started.
     */
    public void play(int playToken, File file, AnimationDrawable animationDrawable, MediaPlayer.OnCompletionListener l) {
        if (mPlayer == null) {
            mPlayer = ChattingPlayer.getInstance();
        }
        if (!mPlayer.isPlaying()) {
            mPlayer.play(file, playToken);
            startAnimation(animationDrawable);
        } else if (mPlayer.getPlayToken() == playToken){
            pause();
            return;
        } else {
            stop();
            mPlayer.play(file, playToken);
            startAnimation(animationDrawable);
        }

        mPlayer.setOnCompletionListener(l);
    }


    public void pause(){
        if (mPlayer == null){
            return;
        }
        mPlayer.pause();

        resetAnimation(animationDrawable);
    }

    public void stop(){
        if (mPlayer == null){
            return;
        }
        mPlayer.stop();

        resetAnimation(animationDrawable);
    }

    public void release(){
        if (mPlayer == null){
            return;
        }

        mPlayer.setOnCompletionListener(null);
        mPlayer.recycle();
        resetAnimation(animationDrawable);
        mPlayer = null;
    }

    public long getPlayingId(){
        return mPlayer == null ? 0 : mPlayer.getPlayToken();
    }

    public boolean isPlaying(){
        return mPlayer != null && mPlayer.isPlaying();
    }


    /**
     * The drawable is stored only after it starts, so a null argument leaves the previously
     * remembered animation in place.
     */
    public void startAnimation(AnimationDrawable aD) {
        if (aD == null) {
            return;
        }
        aD.start();
        animationDrawable = aD;
    }

    public void resetAnimation(AnimationDrawable aD) {
        if (aD == null) {
            return;
        }
        aD.stop();
        aD.selectDrawable(0);
    }
}
