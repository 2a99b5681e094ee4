/*
 * Implements MonitorTrackInterface by sending each custom event through QnTrackUtil as one UT
 * custom event, under a fixed page name and event name. The caller's event code is added to the
 * map under "businessName". init and the constructor do nothing, so no setup is needed before
 * sendCustomEvent.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.track;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.text.TextUtils;

import com.taobao.daldafen.common.track.QnTrackUtil;

/**
 * 监控sdk实现类
 * init()：接口实现类初始化
 * sendCustomEvent(java.lang.String eventCode, TrackMap trackMap)：打点接口
 */
@Deprecated
public class MonitorTrackInterfaceImpl extends MonitorTrackInterface {

    public static final String SPM_CNT = "spm-cnt";
    public static final String SPM_PRE = "spm-pre";
    public static final String SPM_URL = "spm-url";


    private static final String MONITOR_BUSINESS_NAME = "businessName";
    private static final String MONITOR_COMMIT_NAME = "businessCommitEvent";
    private static final String MONITOR_PAGENAME = "icbu_monitor_track";

    public MonitorTrackInterfaceImpl(){

    }

    @Override
    public void init(Application application) {

    }

    @Override
    public void sendCustomEvent(String eventCode, TrackMap trackMap){

        // A null or empty code is dropped, because the code is the only value that tells apart
        // events sent under the shared names.
        if(TextUtils.isEmpty(eventCode)){
            return;
        }
        // A missing map is replaced with a new one so the code can still be attached.
        if(null == trackMap){
            trackMap = new TrackMap();
        }
        trackMap.addMap(MONITOR_BUSINESS_NAME,eventCode);

        QnTrackUtil.commitCustomUTEvent(MONITOR_PAGENAME, MONITOR_COMMIT_NAME, 0L, trackMap);

    }

}
