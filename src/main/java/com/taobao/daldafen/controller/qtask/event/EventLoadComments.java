/*
 * Carries the result of loading a task's comments: a success flag and the comment list, which may
 * be left null when loading fails.
 */
package com.taobao.daldafen.controller.qtask.event;

import com.alibaba.icbu.alisupplier.api.qtask.QTaskComment;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

public class EventLoadComments extends MsgRoot {
    public boolean isSuccess;
    public List<QTaskComment> comments;

    static {
        ReportUtil.by(-760434464);
    }
}
