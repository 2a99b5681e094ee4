/*
 * Share outcome message carrying a success flag plus an error code and message.
 */
package com.taobao.daldafen.controller.qshare;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class EventWeiboShare extends MsgRoot {
    public boolean isSuccess;
    public int     errorCode;
    public String  errorMsg;

    static {
        ReportUtil.by(-681346282);
    }
}
