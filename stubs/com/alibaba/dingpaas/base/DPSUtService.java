// Stand-in for the DingPaaS AIM messaging SDK: DPSUtService, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public class DPSUtService {
    public void addListener(Object arg0) {}
    public void removeAllListeners() {}
}
