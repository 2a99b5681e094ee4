// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.base;

public enum DPSAuthTokenExpiredReason {
    TOKEN_EXPIRED,
    TOKEN_INVALID
}
