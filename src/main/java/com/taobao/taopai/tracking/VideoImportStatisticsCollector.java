package com.taobao.taopai.tracking;

import java.io.File;

/**
 * Collects the statistics of one video import.
 */
public interface VideoImportStatisticsCollector {
    void onImportBegin(String videoInputPath);

    void onImportEnd(Throwable error, File destinationFile);

    MediaMuxerTracker getMediaMuxerTracker();
}
