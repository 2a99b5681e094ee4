package com.taobao.taopai.business.session;

import com.taobao.taopai.tracking.VideoExportStatisticsCollector;

public class SessionTrackerFactory {
    public Object createImporterTracker(DefaultSessionClient p0) {
        return null;
    }

    public Object createRecorderTracker(SessionClient p0) {
        return null;
    }

    public VideoExportStatisticsCollector createExporterTracker(DefaultSessionClient p0) {
        return null;
    }
}
