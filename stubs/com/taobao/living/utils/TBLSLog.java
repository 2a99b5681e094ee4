/*
 * Stand-in for the live streaming engine (com.taobao.living.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.living.utils;

import com.taobao.living.api.TBMediaSDKException;

public class TBLSLog {
    public static void e(String p0, String p1, TBMediaSDKException p2) {
    }
}
