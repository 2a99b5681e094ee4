package com.taobao.taopai.business.music;

public interface IAudioPlayListener {
    void audioPrepared(int p0);
    void audioReleased(int p0);
    void audioProgress(int p0, int p1);
}
