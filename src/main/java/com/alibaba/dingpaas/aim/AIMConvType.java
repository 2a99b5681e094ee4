// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.aim;

public enum AIMConvType {
    CONV_TYPE_SINGLE,
    CONV_TYPE_GROUP
}
