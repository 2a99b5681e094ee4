/*
 * Result of translateUrl: the source urls and text are echoed back, and targetUrl holds the short
 * URL when isSuccess is true.
 */
package com.taobao.daldafen.controller.qshare;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class EventUrlTranslate extends MsgRoot {
    public String  sourceUrls;
    public String  sourceText;
    public String targetUrl;
    public boolean isSuccess;

    static {
        ReportUtil.by(-180626402);
    }
}
