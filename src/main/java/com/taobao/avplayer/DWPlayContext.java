package com.taobao.avplayer;

/** What is played: the video's address, and whether it is a local file. */
public class DWPlayContext {
    private String mVideoUrl;
    public boolean mLocalVideo;

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.mVideoUrl = videoUrl;
    }
}
