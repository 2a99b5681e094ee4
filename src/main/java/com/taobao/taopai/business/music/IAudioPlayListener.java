package com.taobao.taopai.business.music;

/**
 * Hears of a music player's state, for the track at the given index.
 */
public interface IAudioPlayListener {
    void audioPrepared(int index);

    void audioPlay(int index);

    void audioPause(int index);

    void audioComplete(int index);

    void audioReset(int index);

    void audioReleased(int index);

    void audioProgress(int index, int position);
}
