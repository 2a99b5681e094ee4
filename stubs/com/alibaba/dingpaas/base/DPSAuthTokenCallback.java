// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.base;

/**
 * The engine asks the program for an account's tokens; reason is null on the first request and
 * tells why the former tokens stopped working otherwise.
 */
public interface DPSAuthTokenCallback {
    void onCallback(DPSUserId user, DPSAuthTokenGotCallback callback, DPSAuthTokenExpiredReason reason);
}
