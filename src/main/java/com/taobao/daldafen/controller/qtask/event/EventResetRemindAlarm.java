/*
 * Message asking for the remind alarms of one user to be reset; the only event here whose
 * constructor requires its data.
 */
package com.taobao.daldafen.controller.qtask.event;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class EventResetRemindAlarm extends MsgRoot {
    public long userId;

    static {
        ReportUtil.by(1788052579);
    }

    public EventResetRemindAlarm(long userId) {
        this.userId = userId;
    }
}
