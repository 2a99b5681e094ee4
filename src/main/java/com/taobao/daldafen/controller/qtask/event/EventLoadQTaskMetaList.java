package com.taobao.daldafen.controller.qtask.event;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.domain.QTaskMeta;

import java.util.List;

public class EventLoadQTaskMetaList extends MsgRoot {
    /**
     * resultCode is SUCCESS (1) or ERROR (0). A code that was never set reads as ERROR, and
     * taskMetas stays null until assigned.
     */
    public static final int SUCCESS = 0x1;
    public static final int ERROR = 0x0;

    public boolean isSuccess;
    /** Whether the page was asked for by a load-more (appended) rather than a fresh load. */
    public boolean isLoadMore;
    public int resultCode;
    public List<QTaskMeta> taskMetas;

    static {
        ReportUtil.by(-910997363);
    }
}
