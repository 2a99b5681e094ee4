// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.base;

public enum DPSEnvType {
    ENV_TYPE_ONLINE,
    ENV_TYPE_PRE_RELEASE,
    ENV_TYPE_DAILY
}
