package com.taobao.taopai.media;

public class MediaPlayer2 {
    public boolean isPlaying() {
        return false;
    }

    public boolean getVideoWidth() {
        return false;
    }

    public boolean getVideoHeight() {
        return false;
    }

    public void dispatchProgress(int p0) {
    }

    public void dispatchStateChanged(int p0, int p1) {
    }
}
