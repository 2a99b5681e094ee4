/*
 * Takes the begin and end of the export and of each video frame's decode and render, and gives a
 * muxer tracker.
 */
package com.taobao.taopai.tracking;

/**
 * Collects the statistics of one video export.
 */
public interface VideoExportStatisticsCollector {
    void onExportBegin(int videoFrameRate, int videoBitRate);

    void onExportEnd(String videoOutputPath, int resCode, Throwable e);

    MediaMuxerTracker getMediaMuxerTracker();

    void onVideoDecodeFrameBegin();

    void onVideoDecodeFrameEnd(long presentationTimeUs);

    void onVideoRenderFrameBegin();

    void onVideoRenderFrameEnd();
}
