/*
 * Mutable holder for the outcome of an IM send: both flags start as false, and the ids, contents
 * and times stay null until assigned.
 */
package com.taobao.tao.amp.remote.acdsrpc.send.model;

import com.taobao.codetrack.sdk.util.ReportUtil;

public final class AmpImSendResult {
    public Boolean isActive = Boolean.valueOf(false);
    public Boolean isSuccess = Boolean.valueOf(false);
    public String messageId;
    public String activeContent;
    public String notifyContent;
    public Long syncId;
    public Long sendTime;
    public Long receiveTime;

    static {
        ReportUtil.reportClassLoad(1932194009);
    }
}
