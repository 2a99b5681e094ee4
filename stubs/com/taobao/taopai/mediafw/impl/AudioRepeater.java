/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw.impl): places a source at an
 * offset in the output and repeats it until the duration is filled.
 */
package com.taobao.taopai.mediafw.impl;

public class AudioRepeater {
    private final long offsetUs;
    private final long durationUs;

    public AudioRepeater(long offsetUs, long durationUs) {
        this.offsetUs = offsetUs;
        this.durationUs = durationUs;
    }

    public long getOffset() {
        return offsetUs;
    }

    public long getDuration() {
        return durationUs;
    }
}
