// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.aim;

public enum AIMMsgSourceType {
    SOURCE_TYPE_SEND,
    SOURCE_TYPE_RECEIVE
}
