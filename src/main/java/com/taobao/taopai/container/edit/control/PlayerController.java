/*
 * Adapts a CompositingPlayer to the IPlayController interface, with every call guarded so that a
 * null player gives zero times, a paused state or a no-op. setAudioInterval is the only method
 * that edits the project: it writes the audio track's time range and scroll offset, then notifies
 * both the player and data-binding observers that content changed.
 */
package com.taobao.taopai.container.edit.control;

import androidx.databinding.BaseObservable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.dom.v1.AudioTrack;

public class PlayerController extends BaseObservable implements IPlayController {

    /**
     * getState returns only these two values, and STATE_PAUSE also covers the case where there is
     * no player.
     */
    public static final String STATE_PLAY = "state_play";
    public static final String STATE_PAUSE = "state_pause";

    private CompositingPlayer player;
    private Project mProject;

    public PlayerController(CompositingPlayer player, Project m) {
        this.player = player;
        this.mProject = m;
    }

    @Override
    public int getCurrentMs() {
        if (player == null) {
            return 0;
        }

        return player.getCurrentTimeMillis();
    }

    @Override
    public int getDurationMs() {
        if (player == null) {
            return 0;
        }

        return player.getDurationMillis();
    }

    @Override
    public String getState() {
        if (player == null) {
            return STATE_PAUSE;
        }

        return player.isPlaying() ? STATE_PLAY : STATE_PAUSE;
    }

    @Override
    public void pause() {
        if (player == null) {
            return;
        }
        player.pause();
    }

    @Override
    public void seekToTime(int ms) {
        if (player == null) {
            return;
        }
        player.seekTo(ms);
    }

    @Override
    public void setAudioInterval(float beginMs, float endMs, float msToScroll) {
        if (player == null) {
            return;
        }
        // If the project has no audio track, nothing is written and neither notification is sent.
        AudioTrack at = ProjectCompat.getAudioTrack(mProject);
        if (at == null) {
            return;
        }
        ProjectCompat.setAudioTimeRangeMillis(at, beginMs, endMs);
        ProjectCompat.setScrollMillis(at, msToScroll);
        // The player is notified only after both track fields are written, so it sees the range
        // and the scroll offset together.
        player.notifyContentChanged(16);
        notifyPropertyChanged(2);
    }

    @Override
    public void setLoop(boolean loopPlay) {
        if (player == null) {
            return;
        }
        player.setLoop(loopPlay);
    }

    @Override
    public void start() {
        if (player == null) {
            return;
        }
        player.play();
    }

    @Override
    public void setRate(float rate) {

    }

}
