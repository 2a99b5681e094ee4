package com.taobao.taopai.tracking;

public interface VideoExportStatisticsCollector {
    Object getMediaMuxerTracker();
    void onExportEnd(String p0, int p1, Throwable p2);
    void onExportBegin(int p0, int p1);
}
