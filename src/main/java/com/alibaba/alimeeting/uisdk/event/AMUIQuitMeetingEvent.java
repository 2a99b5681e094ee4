/*
 * Event object carrying one public flag, isLeft, set by the constructor; loading the class reports
 * a code through ReportUtil.
 */
package com.alibaba.alimeeting.uisdk.event;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * desc   : quit the meeting event
 */
public class AMUIQuitMeetingEvent {
    public boolean isLeft;

    static {
        ReportUtil.by(-1825174275);
    }

    public AMUIQuitMeetingEvent(boolean isLeft) {
        this.isLeft = isLeft;
    }
}
