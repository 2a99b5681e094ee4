/*
 * Event tracker for the main process. It has no setup or teardown of its own. Every overload folds
 * its arguments into the nine-argument commitEvent, which runs XPushManager.commitEvent on the
 * WXThreadPoolMgr pool, so callers never block. Normal events use type 1 and low-frequency events
 * use type 2. Events that carry crash text are dropped.
 */
package com.alibaba.tcms.track;

import android.content.Context;

import com.alibaba.tcms.XPushManager;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;

import java.util.Properties;

public class TCMClientEventTrack implements EventTrack {

    @Override
    public void init(Context context) {

    }

    @Override
    public void uninit() {

    }

    @Override
    public void commitEvent(final int type, final String eventId, final String eventName,
                            final String appCustomRecord, final String arg2, final String arg3,
                            final Properties properties, final boolean needReport, final String appKey) {
        // The call to XPushManager happens later on the pool thread. The same Properties object is
        // read there, not a copy made here.
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                XPushManager.getInstance().commitEvent(
                        type, eventId, eventName, appCustomRecord, arg2, arg3,
                        properties, needReport, appKey
                );
            }
        });
    }

    @Override
    public void commitEvent(String eventName, Properties properties) {
        commitEvent(eventName, properties, false);
    }

    @Override
    public void commitEvent(String eventId, Properties properties, boolean needReport) {
        // This goes to the eight-argument overload below, so it ends up as type 1 with a null
        // appKey.
        commitEvent(eventId, null, null, null, null, properties, needReport, null);
    }

    @Override
    public void commitLowEvent(String eventName, Properties properties) {
        commitLowEvent(eventName, properties, false);
    }

    @Override
    public void commitLowEvent(String eventName, Properties properties, boolean needReport) {
        commitLowEvent(eventName, null, null, null, null, properties, needReport);
    }

    @Override
    public void commitLowEvent(String eventId, String eventName, String appCustomRecord,
                               String arg2, String arg3, Properties properties, boolean needReport) {
        // Low-frequency events always go out as type 2 with no appKey.
        commitEvent(2, eventId, eventName, appCustomRecord,
                arg2, arg3, properties, needReport, null);
    }

    @Override
    public void commitEvent(String eventId, String eventName, String appCustomRecord,
                            String arg2, String arg3, Properties properties, boolean needReport, String appKey) {
        // Type 1, and the caller's appKey is passed through unchanged.
        commitEvent(1, eventId, eventName, appCustomRecord,
                arg2, arg3, properties, needReport, appKey);
    }

    @Override
    public void commitLowEvent(String eventId, String eventName, String appCustomRecord,
                               String arg2, String arg3, Properties properties,
                               String crashString, boolean needReport) {
        // 带crash信息的日志在此不记录
    }

}
