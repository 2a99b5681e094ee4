/*
 * Carries a single loaded task with a success flag; task can be left null when loading fails.
 */
package com.taobao.daldafen.controller.qtask.event;

import com.alibaba.icbu.alisupplier.api.qtask.QTask;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class EventLoadQtask extends MsgRoot {
    public boolean isSuccess;
    public QTask task;

    static {
        ReportUtil.by(275286538);
    }
}
