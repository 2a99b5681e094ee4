package com.taobao.taopai.business.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Plays a recorded video in place: looping and muting are applied when the file is prepared.
 */
public class TPPlayer extends VideoView {

    private boolean mLoop;
    private boolean mMute;
    private boolean mShowPlayWhenComplete;

    public TPPlayer(Context context) {
        this(context, null);
    }

    public TPPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(this::onPrepared);
        setOnCompletionListener(mp -> {
            if (!mLoop && !mShowPlayWhenComplete) {
                setVisibility(GONE);
            }
        });
    }

    private void onPrepared(MediaPlayer mp) {
        mp.setLooping(mLoop);
        float volume = mMute ? 0f : 1f;
        mp.setVolume(volume, volume);
    }

    public void setLoop(boolean loop) {
        this.mLoop = loop;
    }

    public void setMute(boolean mute) {
        this.mMute = mute;
    }

    /**
     * @param show true to keep the player shown once the video ends.
     */
    public void setShowPlayWhenComplete(boolean show) {
        this.mShowPlayWhenComplete = show;
    }

    public void release() {
        stopPlayback();
    }
}
