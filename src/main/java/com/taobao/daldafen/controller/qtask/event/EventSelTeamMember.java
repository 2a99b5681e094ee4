package com.taobao.daldafen.controller.qtask.event;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Carries no data at all; only its type is the signal that a team member was selected.
 */
public class EventSelTeamMember extends MsgRoot {
    static {
        ReportUtil.by(-1460323285);
    }

    public EventSelTeamMember() {
    }
}
