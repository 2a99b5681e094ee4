/*
 * Sends a monitoring event by adding the business name to a TrackMap and passing it to QnTrackUtil
 * under a fixed page name and event name.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.track.icbu;

import com.taobao.daldafen.common.track.QnTrackUtil;

@Deprecated
public class IcbuTrack {
    private static final String MONITOR_BUSINESS_NAME = "businessName";
    private static final String MONITOR_COMMIT_NAME = "businessCommitEvent";
    private static final String MONITOR_PAGENAME = "icbu_monitor_track";
    public static final String SPM_CNT = "spm-cnt";
    public static final String SPM_PRE = "spm-pre";
    public static final String SPM_URL = "spm-url";

    public static void icbuMonitorTrack(String businessName, TrackMap trackMap) {
        // A null map is replaced so that the business name is still recorded, while a map from the
        // caller is changed in place.
        if (trackMap == null) {
            trackMap = new TrackMap();
        }
        trackMap.addMap(MONITOR_BUSINESS_NAME, businessName);
        QnTrackUtil.commitCustomUTEvent(MONITOR_PAGENAME, MONITOR_COMMIT_NAME, 0L, trackMap);
    }
}
