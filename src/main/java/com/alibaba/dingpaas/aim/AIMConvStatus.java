// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.aim;

public enum AIMConvStatus {
    CONV_STATUS_NORMAL,
    CONV_STATUS_HIDE,
    CONV_STATUS_DISMISSED,
    CONV_STATUS_KICKED
}
