/*
 * Reports setting a task's remind time and type, with a success flag and error text.
 */
package com.taobao.daldafen.controller.qtask.event;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class EventSetRemindTime extends MsgRoot {
    public int taskId;

    public long remindTime;

    public int remindType;

    public boolean isSuccess;

    public String errorMsg;

    static {
        ReportUtil.by(-1431064498);
    }
}
