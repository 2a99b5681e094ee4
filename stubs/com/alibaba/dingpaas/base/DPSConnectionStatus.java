// Stand-in for the DingPaaS AIM messaging SDK: DPSConnectionStatus, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public enum DPSConnectionStatus {
    CS_UNCONNECTED,
    CS_CONNECTING,
    CS_CONNECTED,
    CS_AUTHING,
    CS_AUTHED
}
