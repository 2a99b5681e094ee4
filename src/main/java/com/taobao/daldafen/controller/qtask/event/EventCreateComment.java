/*
 * Carries the outcome of creating a comment as a message: a success flag and an error string, with
 * no logic.
 */
package com.taobao.daldafen.controller.qtask.event;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class EventCreateComment extends MsgRoot {
    public String errorMsg;
    public boolean isSuccess;

    static {
        ReportUtil.by(1450909341);
    }
}
