package com.taobao.daldafen.controller.qtask.event;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class EventLoadQTaskList extends MsgRoot {
    /**
     * resultCode is SUCCESS (1) or ERROR (0). Because ERROR equals the int default, a code that
     * was never set reads as ERROR.
     */
    public static final int SUCCESS = 0x1;
    public static final int ERROR = 0x0;

    public boolean isSuccess;
    /** Whether the page was asked for by a load-more (appended) rather than a fresh load. */
    public boolean isLoadMore;
    public int resultCode;
    public String status;

    static {
        ReportUtil.by(966721000);
    }
}
