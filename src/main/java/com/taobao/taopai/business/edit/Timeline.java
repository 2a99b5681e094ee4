/*
 * Passes the editor's playback controls and time queries, in milliseconds, to a compositing
 * player. Until setPlayer supplies a player, both getters return 0 and play, pause and seek do
 * nothing.
 */
package com.taobao.taopai.business.edit;

import com.taobao.tixel.api.media.CompositingPlayer;

/**
 * Playback position of the editor: plays, pauses and seeks the editor's player.
 */
public class Timeline {

    private CompositingPlayer player;

    void setPlayer(CompositingPlayer player) {
        this.player = player;
    }

    public int getDurationMillis() {
        return player == null ? 0 : player.getDurationMillis();
    }

    public int getCurrentTimeMillis() {
        return player == null ? 0 : player.getCurrentTimeMillis();
    }

    public void play() {
        if (player != null) {
            player.setTargetPlaying(true);
            player.play();
        }
    }

    public void pause() {
        if (player != null) {
            player.setTargetPlaying(false);
            player.pause();
        }
    }

    /**
     * @param seconds position from the start, in seconds.
     */
    public void seekTo(float seconds) {
        // Rounds to the nearest millisecond. For example, 0.0016 s gives 1.6 and becomes 2 ms.
        seekToMillis(Math.round(seconds * 1000));
    }

    public void seekToMillis(int millis) {
        if (player != null) {
            player.seekTo(millis);
        }
    }
}
