package com.alibaba.android.intl.teldrassil.base.inter;

import android.text.TextUtils;

/**
 * The answer of a parallel gateway call: its data as JSON, and the gateway's return code and
 * message.
 */
public class ParallelsResponsePojo {
    public String data;
    public String retCode;
    public String retMsg;

    /**
     * True when the gateway answered with success ("SUCCESS" in the return code).
     */
    public boolean isSuccess() {
        return !TextUtils.isEmpty(retCode) && retCode.startsWith("SUCCESS");
    }
}
