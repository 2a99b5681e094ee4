package com.alibaba.mobileim.kit.common;

public class ChattingPlayer {
    public static final int EAR_MODE_AUDIO_STREAM_TYPE = 1;
    public static final int UNKNOWN_AUDIO_STREAM_TYPE = 2;
    private int mAudioStreamType;
    private android.media.MediaPlayer.OnPreparedListener mOnPreparedListener;

    public int getPlayTime() { return 0; }
    public boolean isPlaying() { return false; }
    public void pause() {}
    public void play(String arg0, int arg1) {}
    public void recycle() {}
    public void setAudioStreamType(int arg0) { mAudioStreamType = arg0; }
    public Object setOnCompletionListener(android.media.MediaPlayer.OnCompletionListener arg0) { return null; }
    public void setOnPreparedListener(android.media.MediaPlayer.OnPreparedListener arg0) { mOnPreparedListener = arg0; }
    public void stop() {}
}
