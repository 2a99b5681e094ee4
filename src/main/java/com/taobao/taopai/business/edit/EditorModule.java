package com.taobao.taopai.business.edit;

import com.taobao.taopai.media.MediaPlayer2;

/**
 * A part of the editor that follows the player and the project. Every callback does nothing
 * unless the part needs it.
 */
public interface EditorModule {

    default void save() {
    }

    default void videoCut() {
    }

    default void onPlayerStateChange(MediaPlayer2 player) {
    }

    default void onTimeChanged(MediaPlayer2 player, long currentTimeMillis) {
    }

    default void onPrimaryCompletion() {
    }

    default void onTimelineChanged() {
    }

    default void onAudioTrackChanged() {
    }
}
