/*
 * MsgBus event whose event type carries one of three status codes (restored, network error,
 * disconnected), posted by RainbowChannelMonitor.
 */
package com.daldafen.mc.bussiness.monitor;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class RainbowStatusEvent extends MsgRoot {
    static {
        ReportUtil.by(-2059239366);
    }

    public static int STATUS_RESTORED = 1;
    public static int STATUS_NETWORK_ERROR = 2;
    public static int STATUS_DISCONNECTED = 3;

    public RainbowStatusEvent(int status){
        setEventType(status);
    }
}
