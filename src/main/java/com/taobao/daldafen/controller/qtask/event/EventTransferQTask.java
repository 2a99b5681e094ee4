/*
 * Reports whether transferring the task with taskId succeeded, with an error text.
 */
package com.taobao.daldafen.controller.qtask.event;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class EventTransferQTask extends MsgRoot {

    public boolean isSuccess;

    public String errorMsg;

    public int taskId;

    static {
        ReportUtil.by(521120069);
    }

}
