/*
 * Carries one loaded task for a detail view: a success flag, the task itself, its sub-tasks and
 * the related QTaskMeta, all set independently by the sender.
 */
package com.taobao.daldafen.controller.qtask.event;

import com.alibaba.icbu.alisupplier.api.qtask.QTask;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.domain.QTaskMeta;

import java.util.List;

public class EventLoadDetailTask extends MsgRoot {
    public boolean isSuccess;

    public QTask qTask;

    public List<QTask> subTasks;

    public QTaskMeta taskMeta;

    static {
        ReportUtil.by(1726413154);
    }

}
