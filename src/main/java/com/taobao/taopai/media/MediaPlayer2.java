package com.taobao.taopai.media;

public class MediaPlayer2 {
    public boolean isPlaying() {
        return false;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public void dispatchProgress(int p0) {
    }

    public void dispatchStateChanged(int p0, int p1) {
    }
}
