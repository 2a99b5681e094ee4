// Stand-in for the DingPaaS AIM messaging SDK: DPSAuthTokenGotCallback, written from what the program's callers use.
package com.alibaba.dingpaas.base;

/**
 * Answer to the engine's request for an account's tokens: the tokens, or a failure code and
 * reason.
 */
public interface DPSAuthTokenGotCallback {

    void onSuccess(DPSAuthToken token);

    void onFailure(int code, String reason);
}
