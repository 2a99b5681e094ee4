/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw.impl): maps the time of the
 * output to the time of a source range played over and over, for the given duration.
 */
package com.taobao.taopai.mediafw.impl;

public class AudioRangeRepeater {
    private final long duration;
    private final boolean useSampleTimestamp;
    private final long rangeStart;
    private final long rangeEnd;

    private AudioRangeRepeater(Builder b) {
        this.duration = b.mDuration;
        this.useSampleTimestamp = b.mUseSampleTimestamp;
        this.rangeStart = b.mRangeStart;
        this.rangeEnd = b.mRangeEnd;
    }

    /** The source time, in microseconds, for the output time. */
    public long map(long outputTimeUs) {
        long length = rangeEnd - rangeStart;
        return length > 0 ? rangeStart + outputTimeUs % length : rangeStart;
    }

    public long getDuration() {
        return duration;
    }

    public static class Builder {
        private long mDuration;
        private boolean mUseSampleTimestamp = true;
        private long mRangeStart;
        private long mRangeEnd;

        public Builder setDuration(long duration) {
            this.mDuration = duration;
            return this;
        }

        public Builder setUseSampleTimestamp(boolean useSampleTimestamp) {
            this.mUseSampleTimestamp = useSampleTimestamp;
            return this;
        }

        /** Microseconds. */
        public Builder setRange(long start, long end) {
            this.mRangeStart = start;
            this.mRangeEnd = end;
            return this;
        }

        public AudioRangeRepeater get() {
            return new AudioRangeRepeater(this);
        }
    }
}
