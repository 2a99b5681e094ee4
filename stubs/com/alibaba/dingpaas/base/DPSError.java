// Stand-in for the DingPaaS AIM messaging SDK: DPSError, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public class DPSError extends java.lang.RuntimeException {
}
