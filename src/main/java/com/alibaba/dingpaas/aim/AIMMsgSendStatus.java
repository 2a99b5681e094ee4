// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.aim;

public enum AIMMsgSendStatus {
    SEND_STATUS_SENDING,
    SEND_STATUS_SEND_FAIL,
    SEND_STATUS_SENT_SUCCESS
}
