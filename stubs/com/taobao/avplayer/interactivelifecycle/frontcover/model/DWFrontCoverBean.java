/*
 * Stand-in for the video player (com.taobao.avplayer.interactivelifecycle.frontcover.model): a
 * cover's duration, play count text and image URL.
 */
package com.taobao.avplayer.interactivelifecycle.frontcover.model;

public class DWFrontCoverBean {
    private final long duration;
    private final Object playTimes;
    private final String coverImg;

    public DWFrontCoverBean(long duration, Object playTimes, String coverImg) {
        this.duration = duration;
        this.playTimes = playTimes;
        this.coverImg = coverImg;
    }

    public long getDuration() {
        return duration;
    }

    public Object getPlayTimes() {
        return playTimes;
    }

    public String getCoverImg() {
        return coverImg;
    }
}
