/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.media.task): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.media.task;

public class SequenceBuilder {
    private final java.util.List<com.taobao.taopai.media.MediaSegment> segments = new java.util.ArrayList<>();

    /** The segments appended so far, in order. */
    public com.taobao.taopai.media.MediaSegment[] getSegments() {
        return segments.toArray(new com.taobao.taopai.media.MediaSegment[0]);
    }

    /** Joins the segments into one file. No media engine is here, so the join fails. */
    public io.reactivex.Single<String> toSingle() {
        return io.reactivex.Single.error(new UnsupportedOperationException("no media engine to join segments"));
    }

    /** Appends the whole file at the path; the length is in microseconds. */
    public void append(String p0, Object p1) {
        com.taobao.taopai.media.MediaSegment segment = new com.taobao.taopai.media.MediaSegment();
        segment.path = p0;
        segment.inPoint = 0;
        segment.outPoint = p1 instanceof Number ? ((Number) p1).longValue() : 0;
        segments.add(segment);
    }
}
