// Stand-in for the OpenIM (mobileim) SDK: IMSendMsgMonitorCallback, written from what the program's callers use.
package com.alibaba.mobileim.monitor;

public interface IMSendMsgMonitorCallback {
}
