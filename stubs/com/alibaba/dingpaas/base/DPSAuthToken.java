// Stand-in for the DingPaaS AIM messaging SDK: DPSAuthToken, written from what the program's callers use.
package com.alibaba.dingpaas.base;

/**
 * The tokens an account signs in to the IM engine with.
 */
public class DPSAuthToken {
    public String accessToken;
    public String refreshToken;
}
