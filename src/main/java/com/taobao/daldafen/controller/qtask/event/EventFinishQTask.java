/*
 * Reports whether finishing a task succeeded and for which task id. finishType is a plain int,
 * expected to be compared with the two constants, complete (1) or reopen (2).
 */
package com.taobao.daldafen.controller.qtask.event;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class EventFinishQTask extends MsgRoot {

    public static final int TYPE_COMPLETE = 1;
    public static final int TYPE_REOPEN = 2;

    public boolean isSuccess;

    public int finishType;

    public int taskId;

    public String errorMsg;

    static {
        ReportUtil.by(-513610723);
    }

}
