/*
 * Message posted by createShare; id, channels and targetUrl are filled only when isSuccess is
 * true.
 */
package com.taobao.daldafen.controller.qshare;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class EventCreateShare extends MsgRoot {
    public Long   id;
    public String channels;
    public String targetUrl;
    public boolean isSuccess;

    static {
        ReportUtil.by(1208429796);
    }
}
