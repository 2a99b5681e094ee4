// Stand-in for the DingPaaS AIM messaging SDK: DPSLogLevel, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public class DPSLogLevel {
}
