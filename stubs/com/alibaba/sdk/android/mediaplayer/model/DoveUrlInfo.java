// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.model;

/** What a probe of a video URL found: its length and where the moov box stands. */
public class DoveUrlInfo {
    public final long contentLength;
    public final boolean hasMoov;
    public final boolean moovAtFront;
    public final boolean moovAtEnd;
    public final float durationSeconds;

    public DoveUrlInfo(long contentLength, boolean hasMoov, boolean moovAtFront, boolean moovAtEnd, float durationSeconds) {
        this.contentLength = contentLength;
        this.hasMoov = hasMoov;
        this.moovAtFront = moovAtFront;
        this.moovAtEnd = moovAtEnd;
        this.durationSeconds = durationSeconds;
    }
}
