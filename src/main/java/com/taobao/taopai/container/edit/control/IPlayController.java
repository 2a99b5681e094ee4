/*
 * Controls playback of the edited media: start, pause, seek, rate, looping and an audio window,
 * with times in milliseconds. notifyPropertyChanged does nothing unless an implementation
 * overrides it.
 */
package com.taobao.taopai.container.edit.control;

public interface IPlayController {
    int getCurrentMs();

    int getDurationMs();

    String getState();

    void pause();

    void seekToTime(int ms);

    void setAudioInterval(float beginMs, float endMs, float msToScroll);

    void setLoop(boolean loopPlay);

    void start();

    void setRate(float rate);

    default void notifyPropertyChanged(int p0) {
    }
}
