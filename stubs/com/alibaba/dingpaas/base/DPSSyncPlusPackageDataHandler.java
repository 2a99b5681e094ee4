// Stand-in for the DingPaaS AIM messaging SDK: DPSSyncPlusPackageDataHandler, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public interface DPSSyncPlusPackageDataHandler {
}
