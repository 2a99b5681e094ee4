/*
 * Reports the outcome of creating a task: a success flag and an error text.
 */
package com.taobao.daldafen.controller.qtask.event;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class QTaskCreateEvent extends MsgRoot {
    public boolean isSuccess;
    public String errorMsg;

    static {
        ReportUtil.by(-225309220);
    }

}
