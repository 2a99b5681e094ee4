// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.model;

/** One span of play time (ms of play position) run at one speed. */
public class PlaySpeed {
    private final long startTime;
    private long endTime;
    private final float playSpeed;

    public PlaySpeed(long startTime, float playSpeed) {
        this(startTime, startTime, playSpeed);
    }

    public PlaySpeed(long startTime, long endTime, float playSpeed) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.playSpeed = playSpeed;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public float getPlaySpeed() {
        return playSpeed;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
