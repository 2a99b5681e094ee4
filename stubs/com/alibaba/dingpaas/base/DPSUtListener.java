// Stand-in for the DingPaaS AIM messaging SDK: DPSUtListener, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public interface DPSUtListener {
}
