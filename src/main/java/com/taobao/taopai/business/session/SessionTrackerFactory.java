package com.taobao.taopai.business.session;

import com.taobao.taopai.tracking.MediaRecorderTracker;
import com.taobao.taopai.tracking.VideoExportStatisticsCollector;
import com.taobao.taopai.tracking.VideoImportStatisticsCollector;

/**
 * Creates the trackers of the importer, the recorder and the exporter of a session.
 */
public interface SessionTrackerFactory {
    VideoImportStatisticsCollector createImporterTracker(DefaultSessionClient client);

    MediaRecorderTracker createRecorderTracker(SessionClient client);

    VideoExportStatisticsCollector createExporterTracker(DefaultSessionClient client);
}
