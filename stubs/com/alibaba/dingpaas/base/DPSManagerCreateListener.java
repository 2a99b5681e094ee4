// Stand-in for the DingPaaS AIM messaging SDK: DPSManagerCreateListener, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public interface DPSManagerCreateListener {
}
