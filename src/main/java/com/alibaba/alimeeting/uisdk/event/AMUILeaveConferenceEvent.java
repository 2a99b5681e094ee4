/*
 * Event type with no fields; loading the class reports a fixed code through ReportUtil.
 */
package com.alibaba.alimeeting.uisdk.event;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * desc   : 退会事件
 */
public class AMUILeaveConferenceEvent {

    static {
        ReportUtil.by(1197011862);
    }

    public AMUILeaveConferenceEvent(){

    }
}
