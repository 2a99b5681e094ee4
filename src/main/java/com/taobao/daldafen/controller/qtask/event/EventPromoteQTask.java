/*
 * Reports whether a promote action succeeded. promoteType is a plain int, expected to be compared
 * against up (1) or down (2), plus an error text.
 */
package com.taobao.daldafen.controller.qtask.event;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class EventPromoteQTask extends MsgRoot {

    public static final int PROMOTE_TYPE_UP = 1;
    public static final int PROMOTE_TYPE_DOWN = 2;

    public boolean isSuccess;

    public int promoteType;

    public String errorMsg;

    static {
        ReportUtil.by(377950620);
    }

}
