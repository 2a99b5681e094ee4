/*
 * Carries a loaded task count with a success flag. The three COUNT_STATE_ constants (loading 1,
 * done 2, failed 3) are not stored here, so any state tracking happens outside it.
 */
package com.taobao.daldafen.controller.qtask.event;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class EventLoadQTasksCount extends MsgRoot {

    public static final int COUNT_STATE_LOADING = 0x01;
    public static final int COUNT_STATE_DONE = 0x02;
    public static final int COUNT_STATE_FAILED = 0x03;

    public boolean isSuccess;

    public int count;

    static {
        ReportUtil.by(-1907693818);
    }

}
