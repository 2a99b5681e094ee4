/*
 * Commits monitoring events under a fixed page and event name, tagging each with the given
 * business name, and holds SPM parameter key constants.
 */
package com.alibaba.icbu.alisupplier.track;

import android.alibaba.track.base.model.TrackMap;

import com.taobao.daldafen.common.track.QnTrackUtil;

public class IcbuTrack {
    public static final String SPM_PRE = "spm-pre";
    public static final String SPM_CNT = "spm-cnt";
    public static final String SPM_URL = "spm-url";

    private static final String MONITOR_PAGENAME = "icbu_monitor_track";
    private static final String MONITOR_COMMIT_NAME = "businessCommitEvent";
    private static final String MONITOR_BUSINESS_NAME = "businessName";

    /**
     * 功能监控打点
     */
    public static void monitorTrack(String name, TrackMap prop) {
        // Null gets a new map. A map that is passed in is changed in place, so the caller's map
        // keeps the businessName entry afterwards.
        if(prop == null){
            prop = new TrackMap();
        }
        prop.addMap(MONITOR_BUSINESS_NAME, name);
        QnTrackUtil.commitCustomUTEvent(MONITOR_PAGENAME, MONITOR_COMMIT_NAME, 0, prop);
    }

}
