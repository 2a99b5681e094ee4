/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.clip): one recorded clip.
 */
package com.taobao.taopai.clip;

import java.io.Serializable;

/**
 * One recorded clip: its file, how long it was recorded and at which speed.
 */
public class TPVideoBean implements Serializable {
    public String videoFile;
    /** Recording time in milliseconds. */
    public long durationMillis;
    /** Recording speed; 2 is fast motion, so the clip plays in half the time. */
    public float speed = 1f;

    /**
     * Length of the clip on the timeline, in seconds.
     */
    public float getTimelineDuration() {
        return durationMillis / (speed <= 0 ? 1f : speed) / 1000f;
    }

    public long getDurationMicros() {
        return durationMillis * 1000L;
    }
}
