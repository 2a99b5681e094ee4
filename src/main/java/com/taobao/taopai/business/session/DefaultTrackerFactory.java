/*
 * Creates per-session trackers. The import and export trackers get the session's entry parameters
 * and the client. The recorder tracker is built from a mission that the client's bootstrap
 * creates.
 */
package com.taobao.taopai.business.session;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.ut.VideoExportTracker;
import com.taobao.taopai.business.ut.VideoImportTracker;
import com.taobao.taopai.tracking.MediaRecorderTracker;
import com.taobao.taopai.tracking.VideoExportStatisticsCollector;
import com.taobao.taopai.tracking.VideoImportStatisticsCollector;

/**
 * Trackers that report with the entry parameters of the session.
 */
public class DefaultTrackerFactory implements SessionTrackerFactory {
    private final TaopaiParams params;

    public DefaultTrackerFactory(TaopaiParams params) {
        this.params = params;
    }

    @Override
    public VideoImportStatisticsCollector createImporterTracker(DefaultSessionClient client) {
        return new VideoImportTracker(params, client);
    }

    @Override
    public MediaRecorderTracker createRecorderTracker(SessionClient client) {
        // Works with any SessionClient because only its bootstrap is needed, while the other two
        // methods require a DefaultSessionClient.
        return new MediaRecorderTracker(client.getBootstrap().createMission(client));
    }

    @Override
    public VideoExportStatisticsCollector createExporterTracker(DefaultSessionClient client) {
        return new VideoExportTracker(params, client);
    }
}
