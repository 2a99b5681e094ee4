// Stand-in for the DingPaaS AIM messaging SDK: DPSLogLevel, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public class DPSLogLevel {
    public static final com.alibaba.dingpaas.base.DPSLogLevel DPS_LOG_LEVEL_INFO = null;
    public static final com.alibaba.dingpaas.base.DPSLogLevel DPS_LOG_LEVEL_WARNING = null;
}
