/*
 * Carries the outcome of a task-meta cancel as a message: a success flag and an error string, with
 * no behavior of its own.
 */
package com.taobao.daldafen.controller.qtask.event;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class EventCancelQTaskMeta extends MsgRoot {
    public String errorMsg;
    public boolean isSuccess;

    static {
        ReportUtil.by(-1044139589);
    }
}
