/*
 * Holds stage codes that callers pass as the error code of MessageSendMonitor failure reports:
 * beginSend uses MESSAGE_ENCODE and SendRpcBusiness uses MESSAGE_SEND.
 */
package com.taobao.tao.amp.monitor;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class MonitorConstant {
    //创建
    public static final String MESSAGE_CREATE="0000";
    //接收
    public static final String MESSAGE_RECEIVE="1000";

    //发送
    public static final String MESSAGE_SEND="2000";
    //编码
    public static final String MESSAGE_ENCODE="3000";
    //DB
    public static final String MESSAGE_DB="4000";

    static {
        ReportUtil.by(1431358334);
    }
}
